package com.zenribex.installers.actions.tt;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OldVersionCheck extends CustomCodeAction
{
	private final boolean DEBUG_IAVARS = true;
	private final boolean DEBUG = true;
	private final String COMPARE_ERR = "-2";
	private String platform;
	
	private final int SUPPORTED_VERSION = 2012;

	public void install(InstallerProxy ip) throws InstallException
	{
		// Get IA variables
		String sBinPath = "";
		// bResult is computed but never returned or stored by install itself. Only
		// COMPARE_VER_RESULT carries the outcome.
		Boolean bResult = true;
		Boolean bInitialTest = false;
		platform = ip.substitute("$PLATFORM$");
		
		String sInit =  ip.substitute("$INITIALTEST$");
		if( sInit != null && sInit.length() > 0 && (sInit.equals("1") || sInit.equals("true")) )
			bInitialTest = true;
			
		// Run tests
		if (platform.equals("win"))
		{
			// Obtain running path to send to GetFileVersion exec
			File exeTemp = SpIACommon.extractExecutable("GetFileVersion.exe", TTVersionCompare.class);
			
			if (exeTemp != null && exeTemp.exists())
			{
				// Quoted when it holds a space, as the file path below is, so exec keeps it whole.
				String getVerExec = exeTemp.getPath().contains(" ") ? "\"" + exeTemp.getPath() + "\"" : exeTemp.getPath();
				String sTPath = "";
				
				if(bInitialTest)
				{
					// Get File version for x32 directory
					sTPath = ip.substitute("$32_BIT_APPLICATION_DIR_PREV$") + "\\TestTrack Server.exe"; 
					// The path always ends with the exe name, so it is never empty, and this check
					// always passes.
					if(!sTPath.equals(""))
						bResult = isValidVersionForInstallation(ip, runGetFileVersion( getVerExec + " \"" + sTPath + "\"" ), platform);	
					
					// Only check for 64 bit if 32 bit passed
					if(bResult)
					{
						// Get File version for x64 directory
						sTPath = ip.substitute("$64_BIT_APPLICATION_DIR_PREV$") + "\\TestTrack Server.exe"; 
						if(!sTPath.equals(""))
							bResult = isValidVersionForInstallation(ip, runGetFileVersion( getVerExec + " \"" + sTPath + "\"" ), platform);	
					}
				}
				else
				{
					// Get File version for standard directory
					sTPath = ip.substitute("$EXECUTABLE_PATH$");  
					if(!sTPath.equals(""))
						bResult = isValidVersionForInstallation(ip, runGetFileVersion( getVerExec + " \"" + sTPath + "\"" ), platform);	
				}
			}
		}
		else
		{
			// Other Platforms get command line
			sBinPath = ip.substitute("$COMMAND_LINE$");
			
			// Result triggers IA Event/Rule
			bResult = isValidVersionForInstallation(ip, runGetFileVersion( sBinPath ), platform);
		}
	}

	// Parse version string using string passed in & platform
	public Boolean isValidVersionForInstallation(InstallerProxy ip, String sVer, String sPlatform)
	{
		// Determine custom action result /values
		String sMajorVersion = "";
		String sVersion = "";
		String[] vParts;
		// 0 = same or newer, -1 = older than the supported version
		int nVerResult = 0;
		
		// No existing installation
		if (sVer.equals("") || sVer.equals("0") || sVer.equals(COMPARE_ERR))
			ip.setVariable("$COMPARE_VER_RESULT$", COMPARE_ERR);
		else
		{
			// Parse values into array-- platform flag determines how
			vParts = parseVersionString(sVer, sPlatform.equals("win"));

			if(vParts != null && vParts[0] != null)
			{	
				sMajorVersion = vParts[0];
				
				// Throws NumberFormatException if the first part is not numeric, e.g. "Version"
				// text that was not trimmed, and the exception is not caught here.
				if(Integer.parseInt(sMajorVersion) < SUPPORTED_VERSION)
				{
					// Example: "2011.1.0" gives major 2011 < 2012, result -1, and OLD_TT_VERSION
					// is set to "2011.1.0".
					nVerResult = -1; 
					
					// Add a . between all version parts
					for (int i = 0; i < vParts.length; i++) 
					{
						if(i > 0)
							sVersion += ".";
					    sVersion += vParts[i];
					}
				}
			}
			// Store the result
			ip.setVariable("$COMPARE_VER_RESULT$", Integer.toString(nVerResult));
			
			// sVersion starts as "" and is never null, so OLD_TT_VERSION is always written, and it
			// is empty for supported versions.
			if(sVersion != null)
				ip.setVariable("$OLD_TT_VERSION$", sVersion);
		}

		// Older values return false
		Boolean bReturn = nVerResult != -1;
		
		return bReturn;
	}
	
	// Split string on . after necessary platform dependent processing
	public String[] parseVersionString(String sVersionText, boolean isWin)
	{
		String sResult = sVersionText;
		
		// Example: "Version 2011.2.0 Jan" trims to "2011.2.0". If there is no second space, the
		// number runs to the end.
		if (!isWin && sVersionText.startsWith("Version"))
		{
			// OSX dev results need to be trimmed { "Version x.x.x Date" }
			int nStart = sVersionText.indexOf(" ") + 1;
			int nEnd =sVersionText.indexOf(" ", nStart);
			if (nEnd < 0)
				nEnd = sVersionText.length();

			// Ensure there's a continuous space 
			if(nStart >= 0 && nEnd <= sResult.length())
				sResult = sVersionText.substring(nStart, nEnd);
		}
		
		// The split argument is a regex, so the dot is escaped. Without the escape every character
		// would match.
		return sResult.split("\\."); 
	}

	// Executes GetFileVersion native app and returns result
	public String runGetFileVersion(String sCommand)
	{
		InputStream inStream = null;
		String sResult = "";
		
		// Execute the command line and return results
		try 
		{
			if(!sCommand.equals(""))
			{
				Process pChild = Runtime.getRuntime().exec(sCommand);
				inStream = pChild.getInputStream();
				InputStreamReader inReader = new InputStreamReader(inStream);
				BufferedReader bufReader = new BufferedReader(inReader);
							
				String sLine;
				// Capture result stream string
				while ((sLine = bufReader.readLine()) != null) 
					sResult += sLine;
			}
		} 
		catch (IOException eIO) 
		{
			eIO.printStackTrace();
			// COMPARE_ERR is appended, not assigned, so partial output read before the failure is
			// kept in front of it.
			sResult += COMPARE_ERR;
		} 

		System.out.println("(vcheck)" + sCommand  +" result: " +sResult);
		return sResult;
	}
	
	public File extractExecutable()
	{
		File pFile = null;

		try 
		{
			// The resource is loaded relative to TTVersionCompare's package. If it is missing,
			// inStream is null and read throws NullPointerException, which is not caught.
			InputStream inStream = TTVersionCompare.class.getResourceAsStream("GetFileVersion.exe");
			
			pFile = File.createTempFile("GetFileVersion", ".exe");
			FileOutputStream outStream = new FileOutputStream(pFile);
			
			int nWrote = 0;
			// Copies the resource in 32 KB chunks until read returns -1.
			byte[] data = new byte[32768];
		 
			// Write the data to the streams
			while ((nWrote = inStream.read(data)) > 0) 
				outStream.write(data, 0, nWrote);
			
			// close the streams & delete the file when the JVM exits
			inStream.close();
			outStream.close();
			// The temp exe is removed only when the JVM exits, so it stays available for the later
			// exec calls.
			pFile.deleteOnExit();
			
		} 
		catch (FileNotFoundException eFNF) 
		{
			System.out.println("(vcheck) FileNotFoundExection: " + eFNF.getMessage() );
		} 
		catch (IOException eIO) 
		{
			System.out.println("(vcheck) IOException: " + eIO.getMessage() );
		}

		return pFile;
	}
	
	//
	// ACCESSORS
	//
	
	public String getInstallStatusMessage()
	{
		return "Comparing executable versions...";
	}

	public void uninstall(UninstallerProxy up)
			throws InstallException {
	}

	public String getUninstallStatusMessage() {
		return null;
	}
	
	public native String getFileVersion(String filename);
}
