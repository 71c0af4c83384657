/*
 * Static helpers for installer custom code: they detect the operating system, architecture,
 * Windows release and installer UI mode, read and write installer variables through the proxy
 * objects, and wrap file, command and registry work. The OS, architecture, Windows-version and UI
 * lookups each fill a private static field on their first call and return that cached value
 * afterwards, and setOS and setOSArch overwrite two of those caches directly. Most failures are
 * logged through logDebugMessage and rethrown as NonfatalInstallException. Registry reads refuse
 * non-Windows systems and delegate to SpIARegistry, while ldd checks refuse non-Linux systems and
 * delegate to SpRunCmd.
 */
package com.zenribex.installers;

import com.zenribex.installers.runcommand.SpCmdResult;
import com.zenribex.installers.runcommand.SpRunCmd;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.NonfatalInstallException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SpIACommon {
	public final static boolean DEBUG=true;
	/**
	 * Ordinal positions are the integer codes that getDBTypeFromVal decodes (0 is unknown, 1
	 * CodeBase, 2 DBODBC and so on), so inserting or reordering constants changes what every
	 * stored integer means.
	 */
	public enum DBType { unknown, CodeBase, DBODBC, Oracle, MySQL, PostgreSQL, SQLLite };
	public enum OSType { windows, linux, mac, unknown };
	public enum OSArch { x32, x64, unknown };
	public enum WinOSVersion { Win2000, XP, Server2003, Vista, Win7, Win8, Win8_1, Win10, unknown };
	/**
	 * Caches for getOS, getOSArch and getWinOSVersion; null means not computed yet, and the next
	 * call detects again.
	 */
	private static OSType eOSType=null;
	private static OSArch eOSArch=null;
	private static WinOSVersion eWinOSVersion=null;
	/**
	 * Raw os.version text kept beside the parsed value; only getWinOSVersion sets it.
	 */
	private static String eWinOSVersion_text=null;
	public enum InstallerUI { GUI, SILENT, CONSOLE };
	/**
	 * Once getInstallerUI has filled this, later calls return it and never read the proxy argument
	 * again.
	 */
	private static InstallerUI eInstallerUI=null;

	/**
	 * Each root ends in a backslash so the read helpers can append a subkey directly; the second
	 * and third roots are subkeys of the first.
	 */
	private static final String HKEY_ZENRIBEX="HKEY_LOCAL_MACHINE\\SOFTWARE\\Zenribex Software\\";
	private static final String HKEY_SURROUND=HKEY_ZENRIBEX+"Surround SCM\\";
	private static final String HKEY_LICENSE=HKEY_ZENRIBEX+"License Server\\";
	
	/**
	 * Each constant carries the integer given to its constructor, read back through getVersion;
	 * unlike DBType, nothing here relies on ordinal order.
	 */
	public enum eVS {
        VS2003(8), VS2005(9), VS2008(10), VS2010(11), VS2013(12), VS2015(14), VS2017(15), VS2019(16), VS2022(17);

        private final int version;

        private eVS(int version) {
            this.version = version;
        }

        public int getVersion() {
            return this.version;
        }
    }
	
	/**
	 * Matches substrings of the lowercased os.name in a fixed order: "win", then "mac", then "nux"
	 * or "nix". For example "Windows 10" gives windows, "Mac OS X" gives mac and "Linux" gives
	 * linux through "nux", and anything else gives unknown.
	 */
	public static OSType getOS() {
		OSType eRet=null;
		if (eOSType==null) {
			String os=System.getProperty("os.name").toLowerCase();
			if (os.indexOf("win") != -1) { eRet=OSType.windows; } 
			else if (os.indexOf("mac") != -1) { eRet=OSType.mac; }
			else if (os.indexOf("nux") != -1 || os.indexOf("nix") != -1) { eRet=OSType.linux; } 
			else { eRet=OSType.unknown; }
			// Stored so that later calls skip the property lookup; setOS can replace this value.
			eOSType=eRet;
		}
		else { eRet=eOSType; }
		return eRet;
	}
	
	/**
	 * Probes in stages: Linux runs uname -m and then uname -a, Windows reads environment
	 * variables, and if the result is still unknown the JVM's os.arch decides. For example, uname
	 * output of "aarch64" matches neither pattern, and os.arch "aarch64" then gives x64 because it
	 * contains "64".
	 */
	public static OSArch getOSArch() throws NonfatalInstallException {
		if (eOSArch==null) {
			// Set before probing so that each branch only has to upgrade it; if runCommand throws
			// here, the cache stays unknown and later calls return unknown without probing again.
			eOSArch=OSArch.unknown;
			if (getOS() == OSType.linux) {
				String result = runCommand("uname -m");
				if (result.contains("x86_64")) { eOSArch = OSArch.x64; } 
				else if (result.contains("i386") || result.contains("i686")) { eOSArch = OSArch.x32; } 
				else { //Not recognized might try returning more information
					result = runCommand("uname -a");
					if (result.contains("x86_64")) { eOSArch = OSArch.x64; } 
					else if (result.contains("i386") || result.contains("i686")) { eOSArch = OSArch.x32; } 
				}
			} 
			else if (getOS() == OSType.windows) {
				// A 32-bit JVM on 64-bit Windows sees "x86" in PROCESSOR_ARCHITECTURE, while
				// PROCESSOR_ARCHITEW6432 then holds the native value, so a "64" suffix in either
				// one means a 64-bit OS.
				String arch = System.getenv("PROCESSOR_ARCHITECTURE");
				String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");
				boolean bIs64BitOS = arch.endsWith("64") || (wow64Arch != null && wow64Arch.endsWith("64"));
				eOSArch=(bIs64BitOS)?OSArch.x64:OSArch.x32;
			}
			//Get JVM Arch
			if (eOSArch==OSArch.unknown) {
				// This describes the JVM rather than the OS and is only a fallback; "amd64" gives
				// x64, while "x86" matches neither test and stays unknown.
				String os_arch=System.getProperty("os.arch").toLowerCase();
				if (os_arch.contains("64")) { eOSArch=OSArch.x64;
				} else if (os_arch.contains("i386")) { eOSArch=OSArch.x32; }
			}
		}
		return eOSArch;
	}
	
	/**
	 * Indexes values() directly, so any code outside 0 to 6 (for example 7 or -1) throws inside
	 * the try and returns unknown; 2 gives DBODBC.
	 */
	public static DBType getDBTypeFromVal(int nDBType) {
		DBType eReturn=DBType.unknown;
		try { //Fails if we forget to update this when we add to list
			eReturn=DBType.values()[nDBType];
		}catch(ArrayIndexOutOfBoundsException e) { eReturn=DBType.unknown; }	
		return eReturn;
	}
	
	public static String getDBTypeString(int nDBType) {
		return SpIACommon.getDBTypeString(SpIACommon.getDBTypeFromVal(nDBType));	
	}
	
	/**
	 * Only DBODBC, Oracle and PostgreSQL get display names, and every other constant, unknown
	 * included, returns the placeholder text; for example getDBTypeString(2) returns "SQL Server".
	 */
	public static String getDBTypeString(DBType eDBType) {
		String szReturn="Needs to be added to getDBTypeString";
			switch(eDBType) {
				case DBODBC:	 szReturn="SQL Server"; break;
				case Oracle:	 szReturn="Oracle"; break;
				case PostgreSQL: szReturn="PostgreSQL"; break;
			}
		return szReturn;
	}
	
	/**
	 * Throws on non-Windows systems before touching the cache; the first Windows call parses
	 * os.version, logs both forms and stores them.
	 */
	public static synchronized WinOSVersion getWinOSVersion() throws NonfatalInstallException {
		if (getOS()!=OSType.windows) { throw new NonfatalInstallException("Can only find Windows OS Version on Windows."); }
		if (eWinOSVersion==null) { 
			eWinOSVersion_text=System.getProperty("os.version");
			eWinOSVersion=getWinOSVersionFromText(eWinOSVersion_text);
			logDebugMessage("WinOSVersion: ["+eWinOSVersion.toString()+"] ["+eWinOSVersion_text+"]");
		}
		return eWinOSVersion;
	}
	
	/**
	 * Requires an exact string match, so "6.1" gives Win7 and "10.0" gives Win10, but "6.1.7601"
	 * gives unknown; a null argument throws from equals.
	 */
	public static WinOSVersion getWinOSVersionFromText(String os_version) {
		WinOSVersion ret_WinOSVersion=WinOSVersion.unknown;
		if (os_version.equals("5.0")) 		{ ret_WinOSVersion=WinOSVersion.Win2000;
		} else if (os_version.equals("5.1")) { ret_WinOSVersion=WinOSVersion.XP;
		} else if (os_version.equals("5.2")) { ret_WinOSVersion=WinOSVersion.Server2003;
		} else if (os_version.equals("6.0")) { ret_WinOSVersion=WinOSVersion.Vista;
		} else if (os_version.equals("6.1")) { ret_WinOSVersion=WinOSVersion.Win7;
		} else if (os_version.equals("6.2")) { ret_WinOSVersion=WinOSVersion.Win8;
		} else if (os_version.equals("6.3")) { ret_WinOSVersion=WinOSVersion.Win8_1;
		} else if (os_version.equals("10.0")) { ret_WinOSVersion=WinOSVersion.Win10;
		} else 								{ ret_WinOSVersion=WinOSVersion.unknown; }
		return ret_WinOSVersion;
	}
	
	/**
	 * Compares $INSTALLER_UI$ ignoring case, with "gui" and "swing" both meaning GUI. Any other
	 * value, including the empty string that getVariable returns for an unset variable, also
	 * becomes GUI and is logged to stderr.
	 */
	public static InstallerUI getInstallerUI(InstallerProxy ip) {
		if (eInstallerUI==null) {
			//Recognized values: gui, swing, silent, console
			String sInstallerUIType=SpIACommon.getVariable(ip,"$INSTALLER_UI$");
			if (sInstallerUIType.equalsIgnoreCase("console")) {
				eInstallerUI=InstallerUI.CONSOLE;
			} else if (sInstallerUIType.equalsIgnoreCase("silent")) {
				eInstallerUI=InstallerUI.SILENT;
			} else if (sInstallerUIType.equalsIgnoreCase("gui") ||
					   sInstallerUIType.equalsIgnoreCase("swing")) {
				eInstallerUI=InstallerUI.GUI;
			} else { //We should never get here....
				eInstallerUI=InstallerUI.GUI;
				SpIACommon.logDebugMessage("getInstallerUI - UI type was returned as ["+sInstallerUIType+"] which was not regonized.",true);
			}
		}
		return eInstallerUI;
	}
	
	/**
	 * Adds the missing $ delimiters so that "NAME" and "$NAME$" resolve the same way, then lets
	 * the proxy substitute the reference. A null result becomes "", so callers cannot tell an
	 * unset variable from an empty one.
	 */
	public static String getVariable(IAProxy aproxy, String variable) {
		String variable_ret;
		if (!variable.startsWith("$")) { variable="$"+variable; }
		if (!variable.endsWith("$")) { variable=variable+"$"; }
		variable_ret=aproxy.substitute(variable);
		if (variable_ret==null) { variable_ret=""; }
		SpIACommon.logDebugMessage("(D) getVariable("+variable+"): "+variable_ret);
		return variable_ret;
	}
	
	/**
	 * Same normalisation and null-to-empty rule as the IAProxy overload, using the rule proxy's
	 * substitute.
	 */
	public static String getVariable(CustomCodeRuleProxy cproxy, String variable) {
		String variable_ret;
		if (!variable.startsWith("$")) { variable="$"+variable; }
		if (!variable.endsWith("$")) { variable=variable+"$"; }
		variable_ret=cproxy.substitute(variable);
		if (variable_ret==null) { variable_ret=""; }
		SpIACommon.logDebugMessage("(D) getVariable("+variable+"): "+variable_ret);
		return variable_ret;
	}
	
	/**Reads the variable as given, without adding the surrounding $ or substituting references.
	*/
	public static String getVariableNoRef(IAProxy aproxy, String variable) {
		// The proxy value is cast to String, so it must hold a String or be null; null becomes "".
		String variable_ret=(String)aproxy.getVariable(variable);
		if (variable_ret==null) { variable_ret=""; }
		SpIACommon.logDebugMessage("(D) getVariableNoRef("+variable+"): "+variable_ret);
		return variable_ret;
	}
	
	/**
	 * Rule-proxy counterpart of the method above, with the same cast and the same null-to-empty
	 * rule.
	 */
	public static String getVariableNoRef(CustomCodeRuleProxy cproxy, String variable) {
		String variable_ret=(String)cproxy.getVariable(variable);
		if (variable_ret==null) { variable_ret=""; }
		SpIACommon.logDebugMessage("(D) getVariableNoRef("+variable+"): "+variable_ret);
		return variable_ret;
	}
	
	/** @return true if variable was set
	 * false if variable was not set
	*/
	public static boolean setUnsetVariable(IAProxy aproxy, String variable, String value) {
		// The check goes through getVariable, so a variable that resolves to an empty string
		// counts as unset and is overwritten; for example, a current value of "" leads to a set
		// and a true return.
		boolean set_return=false;
		String variable_ret;
		variable_ret=SpIACommon.getVariable(aproxy, variable);
		if (variable_ret.length()<=0) {
			SpIACommon.setVariable(aproxy, variable, value); set_return=true;
		} else {
			SpIACommon.logDebugMessage("(D) setUnsetVariable("+variable+", "+value+"): Did not set variable because current value was ["+variable_ret+"]");
		}
		return set_return;
	}
	
	/**Set a set of variables with a variable->value for variables that are not currently set.
	 * @param aproxy is variables we will use
	 * @param hmVariables is hash map of variables -> values we want to set
	 * @param bOverwrite if true we will set the variables whether they are already set or not
	 */
	public static void setVariables(IAProxy aproxy, HashMap<String,String> hmVariables, boolean bOverwrite) {
		// HashMap iteration order is unspecified, so the variables are set in no fixed order; each
		// entry follows the same overwrite rule.
		for (Map.Entry<String,String> entry : hmVariables.entrySet()) {
			setVariable(aproxy,entry.getKey(),entry.getValue(),bOverwrite);
		}
	}
	/**
	 * The return value differs by path: with overwrite it is whatever the proxy's setVariable
	 * returns, and otherwise it is the boxed boolean from setUnsetVariable.
	 */
	public static Object setVariable(IAProxy aproxy, String variable, String value, boolean bOverwrite){
		if (bOverwrite) { return SpIACommon.setVariable(aproxy, variable, value);
		} else {		  return SpIACommon.setUnsetVariable(aproxy, variable, value); }
	}
	/**
	 * Normalises the name exactly as getVariable does, so reads and writes address the same
	 * variable.
	 */
	public static Object setVariable(IAProxy aproxy, String variable, String value) {
		if (!variable.startsWith("$")) { variable="$"+variable; }
		if (!variable.endsWith("$")) { variable=variable+"$"; }
		SpIACommon.logDebugMessage("(D) setVariable("+variable+","+value+")");
		return aproxy.setVariable(variable, value);
	}
	
	public static Object setVariable(CustomCodeRuleProxy cproxy, String variable, String value) {
		if (!variable.startsWith("$")) { variable="$"+variable; }
		if (!variable.endsWith("$")) { variable=variable+"$"; }
		SpIACommon.logDebugMessage("(D) setVariable("+variable+","+value+")");
		return cproxy.setVariable(variable, value);
	}
	
	public static void logDebugMessage(String msg_to_log) {
		logDebugMessage(msg_to_log, false);
	}
	
	/**
	 * The flag only picks the stream, stderr when true and stdout when false; failure paths in
	 * this class pass true.
	 */
	public static void logDebugMessage(String msg_to_log, boolean overide_debug_rules) {
			if (overide_debug_rules) {	System.err.println(msg_to_log);
			} else {					System.out.println(msg_to_log); }
	}
	
	public static boolean pathsAreEqual(String path1, String path2) {
		// File.compareTo compares the path strings without resolving them, so "a/./b" and "a/b"
		// differ; it ignores case on Windows and respects case on Unix.
		return (new File(path1)).compareTo((new File(path2))) == 0;
	}

	public static HashMap<String,String> readConfFile(String file_path) throws InstallException {
		return readConfFile(file_path, ":");
	}
	
	/**
	 * Each line is split at the first match of the delimiter, which String.split treats as a
	 * regular expression; "port:8080:x" gives key "port" and value "8080:x". A later key-and-value
	 * line replaces an earlier one, and a key-only line, blank lines included as key "", is added
	 * with "" only if the key is absent. A missing file returns an empty map.
	 */
	public static HashMap<String,String> readConfFile(String file_path, String delimiter) throws InstallException {
		HashMap<String,String> hmReturn = new HashMap<String,String>();
		File file=new File(file_path);
		if (file!=null && file.exists()) {
			// Only logged; the open below decides, and if it fails the failure reaches the catch
			// blocks.
			if (!file.canRead()) { //Java logic is complicated, even if it says we can not read the file give it a try anyway.
				SpIACommon.logDebugMessage("readConfFile - File exists at "+file.getPath()+" but Java says we can not read it.  Trying to read anyway...");
			}
			String sLine;
			String[] saLine;
			BufferedReader br=null;
			try {
				br = new BufferedReader(new FileReader(file));
				while ((sLine = br.readLine()) != null) { //While each line has content
					saLine = sLine.split(delimiter,2); //Set [0] -> Key   [1] -> Value
					if (saLine.length==2) {
						hmReturn.put(saLine[0],saLine[1]);
					} else if (saLine.length==1) { //Allow reading one keys
						if (!hmReturn.containsKey(saLine[0])) {
							hmReturn.put(saLine[0],"");
							SpIACommon.logDebugMessage("readConfFile - read key "+saLine[0]+" but it had no value.");
						}
					}
				}
			} catch (FileNotFoundException e) {
				SpIACommon.logDebugMessage("readConfFile - Failed to locate file: "+file.getPath(),true);
				// The file passed exists() but could not be opened, for example because of
				// permissions.
				throw new NonfatalInstallException(e.getMessage());
			} catch (IOException e) {
				SpIACommon.logDebugMessage("readConfFile - Failed to read file: "+file.getPath(),true);
				throw new NonfatalInstallException(e.getMessage());
			}	finally { 
				// Runs on every path; a close failure is only logged, so it neither hides an
				// earlier exception nor discards the map.
				if (br != null) {
					try { br.close();}
					catch (IOException e) {SpIACommon.logDebugMessage("readConfFile - Failed to close file: "+file.getPath(),true);
						e.printStackTrace();}
				}
			}
		}
		else {SpIACommon.logDebugMessage("readConfFile - File does not exist at "+file.getPath());}
		return hmReturn;
	}
	
	public static void writeConfFile(String file_path, HashMap<String,String> hmKeyValues) throws NonfatalInstallException {
		writeConfFile(file_path, hmKeyValues, ":");
	}
	
	/**
	 * Each entry is written as key, delimiter and value on its own line, in HashMap order. The
	 * delimiter is written literally, whereas readConfFile splits on it as a regular expression,
	 * so only delimiters with no special regex meaning (such as ":") read back the same.
	 */
	public static void writeConfFile(String file_path, HashMap<String,String> hmKeyValues, String delimiter) throws NonfatalInstallException {
		File file=new File(file_path);
		if (!file.exists()) { 
			// A creation failure is only logged; the FileWriter open below then reports the real
			// error.
			try { file.createNewFile(); 
			} catch (IOException e) {
				SpIACommon.logDebugMessage("WriteConfFile: Failed to create new conf file at "+file_path+" with error "+e.getMessage(),true);
				e.printStackTrace();
			}
		}
		if (!file.canWrite()) { //Java logic is complicated, even if it says we can not write to the file give it a try anyway.
			SpIACommon.logDebugMessage("WriteConfFile: Java says we can write to "+file.getPath()+" Trying to write anyway...");
		}
		
		BufferedWriter bw=null;
		try {
			// FileWriter without append truncates the file, so keys that are not in the map are
			// dropped from it.
			bw=new BufferedWriter(new FileWriter(file));
			Iterator<Map.Entry<String, String>> iterator = hmKeyValues.entrySet().iterator(); 
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String sNew = entry.getKey()+delimiter+entry.getValue();
				bw.write(sNew); bw.newLine(); 
			}
		} catch (FileNotFoundException e) {
			SpIACommon.logDebugMessage("WriteConfFile: Failed to locate file at "+file.getPath(),true); 
			throw new NonfatalInstallException(e.getMessage());
		} catch (IOException e) {
			SpIACommon.logDebugMessage("WriteConfFile: Failed to write file at "+file.getPath(),true); 
			throw new NonfatalInstallException(e.getMessage());
		} finally {
			//Close BufferedWriter
			try {
				// An exception thrown here replaces any exception already leaving the try block.
				if (bw!=null) { bw.flush(); bw.close(); }
			} catch (IOException e) {
				SpIACommon.logDebugMessage("WriteConfFile: Failed to write file at "+file.getPath(),true); 
				throw new NonfatalInstallException(e.getMessage());
			}
		}
	}
	
	public static boolean validateFeature(InstallerProxy proxy, String sFeature){
		// True if the feature is among the install bundles selected for installation
		InstallerResources iar = (InstallerResources) proxy.getService(InstallerResources.class);
		return iar.getInstallBundleShortNames().indexOf(sFeature)!=-1;
	}
	
	/**
	 * A path that getCanonicalPath rejects returns false. An existing path passes without further
	 * checks, whether it is a file or a directory. A path that does not exist yet passes only if
	 * an empty file can be created there and then deleted, and a missing parent directory makes
	 * createNewFile throw, which returns false.
	 */
	public static boolean pathIsValid(String sPath) {
		File file = new File(sPath);
		String sCanonicalPath="";
		boolean boolCreateAndDeleteOK=true;
		try{
			sCanonicalPath=file.getCanonicalPath();
			if (!file.exists()) {
				boolean boolCreateOK=file.createNewFile();
				// The delete is tried even when the create failed, and then simply returns false.
				boolean boolDeleteOK=file.delete();
				boolCreateAndDeleteOK=boolCreateOK&boolDeleteOK;
			}
		} catch(IOException ioe) { return false;
		} 
		// valid if the path resolves and, when it does not exist yet, can be created and deleted
		return (sCanonicalPath.length()>=0)&&boolCreateAndDeleteOK;
	}

	/**
	 * Runtime.exec(String) splits the command on whitespace and starts it with no shell, so
	 * quotes, pipes and redirections are not interpreted. Output lines are joined with "\n" and
	 * trimmed; a nonzero exit is only logged and the output is still returned.
	 */
	public static String runCommand(String command_run) throws NonfatalInstallException {
		String sRunReturn = "";
		String segment="";
		Runtime runTime=Runtime.getRuntime();
		Process process;
		BufferedReader stdInput = null;
		try {
			SpIACommon.logDebugMessage("(D) runCommand - Command: "+command_run);
			process=runTime.exec(command_run);
			// stderr is not captured, but it is drained on its own thread so that a full pipe
			// cannot block the command.
			final InputStream stdError = process.getErrorStream();
			new Thread(() -> { try { while (stdError.read() != -1) { } stdError.close(); } catch (IOException e) { } }).start();
			// Output is read while the command runs and before waiting for it to exit, so a
			// command that writes more than the pipe buffer holds does not block.
			stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((segment = stdInput.readLine()) != null) {
				sRunReturn +=(segment+"\n");
			}
			stdInput.close();
			process.waitFor();
			if (process.exitValue()!=0) {
				SpIACommon.logDebugMessage("(D) runCommand - Command's exit value was nonzero: "+String.valueOf(process.exitValue()));
			}
			// Removes the newline appended after the last line; for example "x86_64\n" becomes
			// "x86_64".
			sRunReturn=sRunReturn.trim();
			SpIACommon.logDebugMessage("(D) runCommand - Result: "+sRunReturn);
		} catch(IOException e) {
			SpIACommon.logDebugMessage("runCommand - Failed to run command: "+command_run,true);
			throw new NonfatalInstallException(e.getMessage());
		} catch (InterruptedException e) { 
			SpIACommon.logDebugMessage("runCommand - Failed to run command: "+command_run,true);
			throw new NonfatalInstallException(e.getMessage());
		}
		return sRunReturn;
	}

	/**
	 * Trims and parses the text, and any exception, from a null or non-numeric argument, gives
	 * false; " 8080 " gives true, "0" fails the range check and "abc" fails to parse.
	 */
	public static boolean portIsValid(String port) {
		boolean portIsValid=false;
		try {
			port=port.trim();
			portIsValid=portIsValid(Integer.parseInt(port));
		} catch(Exception e) { //portIsValid already set
			SpIACommon.logDebugMessage("(D) portIsValid: Failed to parse port parameter of ["+port+"]");
		}
		return portIsValid;
	}
	
	public static boolean portIsValid(int port) {
		// The range runs from 1 to 65535 inclusive, so port 0 is rejected.
		if((1<=port)&&(port<=65535)) { 
			return true;
		} else {
			SpIACommon.logDebugMessage("(D) portIsValid: ["+port+"] is not a valid port #.");
			return false;
		}
	}

	/**
	 * getResourceAsStream resolves names relative to the package of cToLoadFrom unless they start
	 * with "/". szName is also the temp-file prefix, so it must be at least three characters or
	 * createTempFile throws IllegalArgumentException. The executable bit is set before the content
	 * is copied in 32 KiB chunks.
	 */
	public static File extractExecutable(String szName, Class<?> cToLoadFrom) throws InstallException {
		File fExec=null;
		InputStream in = null;
		FileOutputStream out = null;
		try{
			in = cToLoadFrom.getResourceAsStream(szName);
			fExec = File.createTempFile(szName,"");
			if(in == null) { throw new FatalInstallException("Failed to extract executable ["+szName+"]"); }
			if(!fExec.canExecute()) { fExec.setExecutable(true); }
			
			out = new FileOutputStream(fExec);
			byte[] buf = new byte[32768];
			int len;
			while((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			// Registered only after a complete copy; the file disappears when the JVM exits, so
			// callers must finish running it before then.
			fExec.deleteOnExit();
		}catch(FileNotFoundException e){ 
			e.printStackTrace();
			throw new NonfatalInstallException("Failed to extract executable ["+szName+"] error ["+e.getMessage()+"]");
		}catch(IOException e){
			e.printStackTrace();
			throw new NonfatalInstallException("Failed to extract executable ["+szName+"] error ["+e.getMessage()+"]");
		}finally{
			// Closes the streams on the error paths too; a second close does nothing.
			try { if(in != null) in.close(); if(out != null) out.close(); } catch(IOException e) { }
		}
		return fExec;
	}
	
	/**
	 * This function extracts a binary in resources to the temporary folder.  It is set to delete on exiting
	 * of JVM
	 * @param szName The name of the binary.
	 * @return The {@code File} containing the binary.
	 * @throws InstallException 
	 */
	public static File extractExecutable(String szName) throws InstallException {
		// Resolves szName relative to this class's package.
		return SpIACommon.extractExecutable(szName, SpIACommon.class);
	}
	
	/** ***************************************************************
	  Returns value read from the Windows Registry into the String. It only works on WINDOWS

	  @param sKey Key we want to get from the registry, i.e. "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\Firefox.exe"
	  @param sVal Value that we are going to read from the registry, i.e. "Path"
	  @return The Windows registry value that corresponds to 'sVal'.

	**************************************************************** */
	
	public static String readRegistry(InstallerProxy ip, String sKey, String sVal) throws NonfatalInstallException {
		// Checks the OS before delegating to the SpIARegistry instance obtained for this proxy.
		String sRet;
		if(getOS()==OSType.windows) { sRet=SpIARegistry.getInstance(ip).readRegistry(sKey, sVal);
		} else { throw new NonfatalInstallException("Attempted to read windows registry on non-windows OS."); }
		return sRet;
	}
	
	/**
	 * These helpers only prepend a root that already ends in a backslash, so the subkey should not
	 * start with one; readRegistrySCM(ip, "Main", v) reads HKEY_SURROUND followed by "Main".
	 */
	public static String readRegistrySP(InstallerProxy ip, String sKeyHKEY_ZENRIBEX, String sVal) throws NonfatalInstallException {
		return SpIACommon.readRegistry(ip, HKEY_ZENRIBEX+sKeyHKEY_ZENRIBEX, sVal);
	}
	public static String readRegistrySCM(InstallerProxy ip, String sKeyHKEY_SURROUND, String sVal) throws NonfatalInstallException {
		return SpIACommon.readRegistry(ip, HKEY_SURROUND+sKeyHKEY_SURROUND, sVal);
	}
	public static String readRegistryLS(InstallerProxy ip, String sKeyHKEY_LICENSE, String sVal) throws NonfatalInstallException {
		return SpIACommon.readRegistry(ip, HKEY_LICENSE+sKeyHKEY_LICENSE, sVal);
	}
	
	/**
	 * Unlike readRegistry, this makes no OS check and returns the registry helper's boolean result
	 * unchanged.
	 */
	public static boolean setRegistry(InstallerProxy ip, String key, String name, Object iVal) {
		return SpIARegistry.getInstance(ip).setRegistryKey(key,name,iVal);
	}
	
	public static boolean setRegistrySCM(InstallerProxy ip, String sKey, String name, Object iVal) {
		return SpIARegistry.getInstance(ip).setRegistryKey(SpIACommon.HKEY_SURROUND+sKey,name,iVal);
	}
	
	/**
	 * Overrides detection for every later getOS call, which also changes the OS checks in
	 * readRegistry, isValueInPath and runLDD; passing null makes the next call detect the OS
	 * again.
	 */
	public static void setOS(OSType os) {
		eOSType=os;
	}
	
	/**
	 * Passing null makes the next getOSArch call probe again.
	 */
	public static void setOSArch(OSArch arch) {
		eOSArch=arch;
	}

	// Checks the path for a specific value (windows only).
	public static final String REGISTRY_PATH_KEY = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
	public static final String REGISTRY_PATH_VALUE = "Path";
	
	/**
	 * Reads the machine-wide Path value from the registry, not this process's environment, splits
	 * it on ";" and compares each trimmed entry exactly and with case. "C:\Tools" matches "
	 * C:\Tools " but not "C:\Tools\" or "c:\tools".
	 */
	public static boolean isValueInPath(InstallerProxy ip, String value) throws NonfatalInstallException {
		boolean valueIsInPath = false;
		if (SpIACommon.getOS() == OSType.windows) {
			String path = SpIACommon.readRegistry(ip,REGISTRY_PATH_KEY,REGISTRY_PATH_VALUE);
			String[] path_segs = path.split(";");
			for (String seg : path_segs) {
				if (seg.trim().equals(value)) { valueIsInPath = true; break; }
			}
		}
		else { throw new NonfatalInstallException("isValueInPath is only supported on Windows"); }
		return valueIsInPath;
	}
	
	/**
	 * Returns true only when ldd exits with 0, prints more than one line, and its output, ignoring
	 * case, contains neither "not found" nor "not a dynamic executable". A static binary therefore
	 * gives false even though it needs no libraries.
	 */
	public static boolean runLDD(String arch_full_path) throws NonfatalInstallException{
		boolean fileAllSharedLibsExist = false;
		if (SpIACommon.getOS() != OSType.linux) {
			throw new NonfatalInstallException("runLDD is only supported on Linux");
		}
		SpCmdResult cmdResult = SpRunCmd.runLDD(arch_full_path);
		SpIACommon.logDebugMessage("-------------------");
		SpIACommon.logDebugMessage("ldd "+arch_full_path);
		SpIACommon.logDebugMessage(cmdResult.getStdOut());
		SpIACommon.logDebugMessage("-------------------");
		
		if (cmdResult.getExitCode()==0) {
			String stdOut_lowercase = cmdResult.getStdOut().toLowerCase();
			if ((cmdResult.getStdOutList().size() > 1) &&
				(stdOut_lowercase.indexOf("not found")==-1) &&
				(stdOut_lowercase.indexOf("not a dynamic executable")==-1) ) {
				fileAllSharedLibsExist = true;
			} else {
				// One or more of the libs do not exist.
			}
		}
		return fileAllSharedLibsExist;
	}

	/**
	 * Returns true only for an existing directory whose listing is empty or null. A missing path
	 * or a regular file also returns false, so false does not prove the directory has content.
	 */
	public static boolean isDirectoryEmpty(String sDir) throws NonfatalInstallException {
		boolean bDirEmpty=false;
		File dirD = new File(sDir);
		if (dirD.exists()) { 
			if (dirD.isDirectory()) {
				if ((dirD.list()==null)||(dirD.list().length<=0)) {
					SpIACommon.logDebugMessage(dirD.getPath()+" is empty.");
					bDirEmpty=true;
				} else {
					SpIACommon.logDebugMessage(dirD.getPath()+" is not empty.");
					for (String sCurFile : dirD.list()) {
						SpIACommon.logDebugMessage("   - "+sCurFile);
					}
				}
			} else { SpIACommon.logDebugMessage(dirD.getPath()+" is not a directory."); } 
		} else { SpIACommon.logDebugMessage("Directory: "+dirD.getPath()+" does not exist."); }
		return bDirEmpty;
	}
	
	/**
	 * Works depth first: files are deleted, subdirectories recurse, and then the directory itself
	 * is deleted. Failures are only logged, so the call returns normally even when something is
	 * left behind, and then the final delete of the parent fails too.
	 */
	public static void deleteDirectoryRecursive(String sDir) throws NonfatalInstallException {
		File dirD = new File(sDir);
		boolean bOK;
		if (dirD.exists()) { 
			if (dirD.isDirectory()) {
				if ((dirD.listFiles()==null)||(dirD.listFiles().length<=0)) {
					SpIACommon.logDebugMessage(dirD.getPath()+" is empty.");
				} else { 
					SpIACommon.logDebugMessage(dirD.getPath()+" is not empty.");
					for (File sCurFile : dirD.listFiles()) {
						if (sCurFile.isDirectory()) { deleteDirectoryRecursive(sCurFile.getPath());
						} else {
							SpIACommon.logDebugMessage("Removing "+sCurFile.getPath());
							bOK = sCurFile.delete();
							if (!bOK) SpIACommon.logDebugMessage("Failed to remove "+sCurFile.getPath());
						}
					}
				}
				// File.delete removes only empty directories, so this must come after the children
				// are gone.
				bOK=dirD.delete();
				if (!bOK) SpIACommon.logDebugMessage("Failed to remove "+dirD.getPath());
			} else { SpIACommon.logDebugMessage(dirD.getPath()+" is not a directory."); } 
		} else { SpIACommon.logDebugMessage("Directory: "+dirD.getPath()+" does not exist."); }
	}
	
	/**
	 * Mirrors a tree recursively, creating directories with mkdirs and copying files byte for
	 * byte. A source that does not exist takes the file branch, where FileInputStream throws
	 * FileNotFoundException to the caller. A failed mkdirs is only logged, and the file copies
	 * beneath it then fail when they try to open their destination.
	 */
	public static void copyFolder(File src, File dest) throws IOException {
		//Get all the files under that directory
		if(src.isDirectory()) {
			//if directory not exists, create it
			if(!dest.exists()) {
				if (dest.mkdirs()) { SpIACommon.logDebugMessage("Directory created at "+dest); 
				} else { SpIACommon.logDebugMessage("Failed to create directory at "+dest+" ?"); }
			}
			
			String[] files = src.list();
			for (String file : files) {
				//Construct the src and dest files structure
				File srcFile = new File(src, file);
				File destFile = new File(dest, file);
				//recursive copy
				copyFolder(srcFile,destFile);
			}
		} else {
			//if file, then copy it
			//Use bytes stream to support all file types
			// An existing dest file is overwritten; both streams are closed even if a read or
			// write throws.
			try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
				byte[] buffer = new byte[1024];
				int length;
				//copy the file content in bytes 
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			}
			SpIACommon.logDebugMessage("File copied from " + src + " to " + dest);
		}
	}
}
