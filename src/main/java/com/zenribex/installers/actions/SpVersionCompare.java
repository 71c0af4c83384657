/*
 * Compares the file version of an executable with a wanted version and stores the outcome in
 * $COMPARE_VER_RESULT$. install extracts GetFileVersion.exe through SpIACommon, runs it on
 * $EXECUTABLE_PATH$ with runGetFileVersion, then compares the two dotted versions field by field.
 * The result is 1 when the executable is older than $COMPARE_VERSION$, -1 when it is newer, 0 when
 * all shared fields are equal, and -2 on any failure. A -2 also ends in a
 * NonfatalInstallException, thrown only after the variable is set.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SpVersionCompare extends CustomCodeAction
{
	private final boolean DEBUG = true;
	/**
	 * Marks a failed comparison: install writes it to the result variable, and runGetFileVersion
	 * appends it to its output when the tool cannot be run or read.
	 */
	private final String COMPARE_ERR = "-2";
	
	@Override
	public String getInstallStatusMessage() {
		return "Comparing executable versions...";
	}

	public void install(InstallerProxy ip) throws InstallException {
		SpIACommon.logDebugMessage("(D) ------ Start of SpVersionCompare --------");
		
		int compareResult = 0;
		String compareVersion = "";
		String execVersion = "";
		
		File execFile = SpIACommon.extractExecutable("GetFileVersion.exe");
		
		if (execFile != null && execFile.exists()) {
			
			String getFileVersionPath = execFile.getPath();
			String executablePath = SpIACommon.getVariable(ip, "$EXECUTABLE_PATH$");
			compareVersion = SpIACommon.getVariable(ip, "$COMPARE_VERSION$");
			execVersion = runGetFileVersion(getFileVersionPath, executablePath);
			SpIACommon.logDebugMessage("(D) Executable Version:" + execVersion);
			// Both versions are split on literal dots, so "2013.2.1" becomes the fields 2013, 2
			// and 1.
			String[] execVerArray = execVersion.split("\\.");
			String[] compVerArray = compareVersion.split("\\.");
			// The version tool could not be run or read.
			if (execVersion.endsWith(COMPARE_ERR)) compareResult = -2;

			// Stops at the first differing field or at the end of the shorter version, so "2013.2"
			// against "2013.2.1" gives 0. Trace with executable 2013.2.1 and wanted 2013.3.1:
			// field 0 is equal, field 1 has 2 < 3, so the result is 1 and the loop ends.
			for (int index = 0; (compareResult == 0 && (index < execVerArray.length) && (index < compVerArray.length)); ++index) {
				
				int execInt = 0;
				int compInt = 0;
				
				try {
					// A field that is not a plain integer, in either version, sets the result to
					// -2, which also ends the loop.
					execInt = Integer.parseInt(execVerArray[index]);
					compInt = Integer.parseInt(compVerArray[index]);
					
					if (execInt < compInt) compareResult = 1;
					else if (execInt > compInt) compareResult = -1;
					else compareResult = 0;
					
				} catch (NumberFormatException nfe) {
					// not an integer... set error condition
					compareResult = -2;
				}
			}
			
			// Written before the -2 check below, so the variable holds -2 even when the exception
			// is then thrown.
			SpIACommon.setVariable(ip, "$COMPARE_VER_RESULT$", Integer.toString(compareResult));
			
		} else { // unable to extract GetFileVersion.exe
			
			compareResult = -2;
			SpIACommon.setVariable(ip, "$COMPARE_VER_RESULT$", COMPARE_ERR);
		}
		
		if (compareResult == -2) {
			throw new NonfatalInstallException("Failed to parse version information when comparing [" + compareVersion + "] to [" + execVersion + "]");
		}
		
		SpIACommon.logDebugMessage("(D) ------ End of SpVersionCompare --------");
	}

	/**
	 * Copies the GetFileVersion.exe resource stored beside this class into a new temp file in 32
	 * KB chunks; the file is deleted when the JVM exits.
	 */
	public File extractExecutable() throws NonfatalInstallException {
		InputStream is = null;
		FileOutputStream output = null;
		File returnFile = null;

		try {
	        is = SpVersionCompare.class.getResourceAsStream("GetFileVersion.exe");
			returnFile = File.createTempFile("GetFileVersion", ".exe");
			
			output = new FileOutputStream(returnFile);
			int read = 0;
			byte[] bytes = new byte[32768];

			while ((read = is.read(bytes)) > 0) {
				output.write(bytes, 0, read);
			}

			is.close();
			output.close();
			
			returnFile.deleteOnExit();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new NonfatalInstallException("Failed to extract executable. [" + e.getMessage() + "]");
		} catch (IOException e) {
			e.printStackTrace();
			throw new NonfatalInstallException("Failed to extract executable. [" + e.getMessage() + "]");
		}

		return returnFile;
	}
	
	public String runGetFileVersion(String commandPath, String argument) {
		
		String result = "";
		String line = "";

		try {

			// An argument list keeps spaces in either path.
			Process proc = Runtime.getRuntime().exec(new String[] { commandPath, argument });

			InputStream response = proc.getInputStream();
			InputStreamReader isReader = new InputStreamReader(response);
			BufferedReader in = new BufferedReader(isReader);

			// Output lines are joined with no separator, so a tool that prints "2013.2.1" on one
			// line yields exactly that string.
			while ((line = in.readLine()) != null) {
				result = result + line;
			}
			in.close();
			proc.destroy();
		} catch (IOException e) {
			e.printStackTrace();
			// A result ending in "-2" is taken by install as a comparison error.
			result = result + COMPARE_ERR; // mark the result as a comparison error
		}
		System.out.println("(D) ran: " + commandPath + " " + argument);
		System.out.println("(D) result: " + result);
		
		return result;
	}

	public native String getFileVersion(String executablePath);

	/**
	 * Forwards to the native getFileVersion; Java throws UnsatisfiedLinkError unless a loaded
	 * native library supplies that method.
	 */
	public String runGetFileVersion(String executablePath) {
		return getFileVersion(executablePath);
	}
	  
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}
}
