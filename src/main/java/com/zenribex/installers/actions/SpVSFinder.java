package com.zenribex.installers.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenribex.installers.SpIACommon;
import com.zenribex.installers.runcommand.SpCmdResult;
import com.zenribex.installers.runcommand.SpRunCmd;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Custom action that installs or uninstalls a VSIX into every Visual Studio instance of one major
 * version, found with vswhere and keyed by that version in a shared static map.
 */
public class SpVSFinder extends CustomCodeAction {

	/**
	 * Static and shared across calls; it stays null until findVSVersion runs, and a version with
	 * no VSIXInstaller.exe found never gets an entry.
	 */
	private static HashMap<Integer, List<String>> vsixInstallers = null;
	
	@Override
	public String getInstallStatusMessage() {
		return "Visual Studio VSIX install (this may take a few minutes)";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "Visual Studio VSIX uninstall (this may take a few minutes)";
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		
		if (SpIACommon.getOS() != SpIACommon.OSType.windows) return; 
		
		System.out.println("(D) ------ Start of SpVSFinder:uninstall --------");

		String verString = SpIACommon.getVariable(up, "VS_VERSION");
		
		if (verString == null || verString.isEmpty()) {
			SpIACommon.logDebugMessage("(D) ------ End of of SpVSFinder:uninstall --------");
			return;
		}
		
		// A non-numeric VS_VERSION throws NumberFormatException here, so only the null or empty
		// case is handled quietly.
		int vsVer = Integer.parseInt(verString);
		
		// need to find the path to the vsixInstaller by populating the vsixInstallers map.
		findVSVersion(up, vsVer);
		
		// Get the VSIX UUID for uninstall from an installer variable
		String vsix_UUID = SpIACommon.getVariable(up, "VSIX_UUID");
		
		// Without a VSIX_UUID there is nothing to remove, so this branch skips the uninstall as
		// well as a missing map.
		if (vsixInstallers == null || vsix_UUID == null || vsix_UUID.isEmpty()) {
			SpIACommon.logDebugMessage("Null hashmap");
		} else {
			// create the command and arguments for use with SpRunCmd
			
			List<String> installerPaths = vsixInstallers.get(vsVer);
			// no VSIXInstaller.exe was found for this version
			if (installerPaths == null) installerPaths = new ArrayList<String>();
		
			for (String commandLine : installerPaths) {
				ArrayList<String> command = new ArrayList<String>();

				if (SpIACommon.getOS() == SpIACommon.OSType.windows) {
					command.add(commandLine);
					command.add("/q");
					// uninstall with the VSIX ID to uninstall
					command.add("/u:" + vsix_UUID);
				}

				// Exit code 1001 is counted with 0 as not worth logging.
				SpCmdResult result = SpRunCmd.runCmd(command);
				// exit codes other than 0 and 1001 are logged
				if (result.getExitCode() != 0 && result.getExitCode() != 1001) {
					SpIACommon.logDebugMessage("-------------------");
					SpIACommon.logDebugMessage(result.toString());
					SpIACommon.logDebugMessage("-------------------");
				}
			}
		}
	
		SpIACommon.logDebugMessage("(D) ------ End of of SpVSFinder:uninstall --------");
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		
		if (SpIACommon.getOS() != SpIACommon.OSType.windows) return; 
		
		System.out.println("(D) ------ Start of SpVSFinder:install --------");

		// Install does not call findVSVersion, so the map must already have been filled in this
		// process; as in uninstall, an empty VS_VERSION skips the install.
		String verString = SpIACommon.getVariable(ip, "VS_VERSION");
		if (verString.isEmpty()) {
			SpIACommon.logDebugMessage("(D) ------ End of of SpVSFinder:install --------");
			return;
		}
		int vsVer = Integer.parseInt(verString);
		// The vsixInstallers map is expected to have been populated by findVSVersion,
		// so it holds the location of the vsixInstaller.
		// Now get the actual VSIX from which to install
		String vsixPath = SpIACommon.getVariable(ip, "VSIX_INSTALLER_PATH"); 
		
		if (vsixInstallers == null || vsixPath == null || vsixPath.isEmpty()) {
			SpIACommon.logDebugMessage("Null hashmap");
		} else {
			// install into every matching Visual Studio installation.
			List<String> installerPaths = vsixInstallers.get(vsVer);
			// no VSIXInstaller.exe was found for this version
			if (installerPaths == null) installerPaths = new ArrayList<String>();
		
			for (String commandLine : installerPaths) {
				ArrayList<String> command = new ArrayList<String>();

				if (SpIACommon.getOS() == SpIACommon.OSType.windows) {
					command.add(commandLine);
					command.add("/q");
					command.add(vsixPath);
				}

				SpCmdResult result = SpRunCmd.runCmd(command);
				// exit codes other than 0 and 1001 are logged
				if (result.getExitCode() != 0 && result.getExitCode() != 1001) {
					SpIACommon.logDebugMessage("-------------------");
					SpIACommon.logDebugMessage(result.toString());
					SpIACommon.logDebugMessage("-------------------");
					
					// With several instances, the exit code of the last one run is the value left
					// in the variable.
					SpIACommon.setVariable(ip, "VS" + vsVer + "_EXIT_CODE", Integer.toString(result.getExitCode()));
				} else { // no error
					SpIACommon.setVariable(ip, "VS" + vsVer + "_EXIT_CODE", Integer.toString(result.getExitCode()));
				}
			}
		}
	
		SpIACommon.logDebugMessage("(D) ------ End of of SpVSFinder:install --------");
	}

	/**
	 * Fills the shared map for vsVer and sets VS<vsVer>_EXISTS; failures to extract vswhere.exe
	 * are only printed, so callers must cope with a missing entry.
	 */
	public static void findVSVersion(IAProxy iaProxy, int vsVer) {
		SpIACommon.logDebugMessage("(D) ------ Start of SpVSFinder --------");
				
		try {
			File vswhereExe = SpIACommon.extractExecutable("vswhere.exe");
			
			if (vsixInstallers == null) {
				vsixInstallers = new HashMap<Integer, List<String>>();
			}
			
			if (vswhereExe != null && vswhereExe.exists()) {
				runVswhere(iaProxy, vsVer, vswhereExe.getPath());
			} else {
				throw new NonfatalInstallException("Failed to extract vswhere.exe");
			}

		} catch (InstallException e) {
			e.printStackTrace();
		}

		SpIACommon.logDebugMessage("(D) ------ End of SpVSFinder --------");

	}
	
	
	public static void runVswhere(IAProxy iaProxy, int vsVer, String command) {
		// create the arguments for vswhere
		String versionRange = String.format("[%d.00,%d.00)", vsVer, vsVer + 1);
		ArrayList<String> arg = new ArrayList<String>();

		arg.add(command);
		arg.add("-version");
		arg.add(versionRange);
		arg.add("-format");
		arg.add("json");
		
		SpCmdResult result = SpRunCmd.runCmd(arg);
		
		// On a non-zero exit neither the map nor VS<vsVer>_EXISTS is touched, so an earlier value
		// stays.
		if (result.getExitCode() == 0) {
			ByteArrayInputStream stream = new ByteArrayInputStream(result.getStdOut().getBytes());
			InputStreamReader reader = new InputStreamReader(stream);

			parseVswhereJson(iaProxy, vsVer, reader);
		}
	}
	
	/**
	 * Keeps only instances whose Common7\IDE\VSIXInstaller.exe exists as a file; EXISTS is "1"
	 * only when at least one qualifies.
	 */
	public static void parseVswhereJson(IAProxy iaProxy, int vsVer, InputStreamReader reader) {
		SpIACommon.logDebugMessage("(D) ------ Start of SpVSFinder:parseVswhereJson --------");
		List<String> verPaths = new ArrayList<String>();
		
		JsonElement jsonRoot = JsonParser.parseReader(reader);
		JsonArray jsonArr = jsonRoot.getAsJsonArray();
		int arrayLength = jsonArr.size();
		SpIACommon.logDebugMessage("Array Length: " + arrayLength);
		for (JsonElement jsonElem : jsonArr) {
			JsonObject jsonObject = jsonElem.getAsJsonObject();
			JsonElement installPathElement = jsonObject.get("installationPath");
			// An element without installationPath makes get return null, and getAsString then
			// throws.
			String installPath = installPathElement.getAsString();
			if (installPath == null || installPath.isEmpty()) {
			} else {
				SpIACommon.logDebugMessage(installPath);
								
				File installationPath = new File(installPath);
				// Still need to check for VSIXInstaller.exe
				// build path
				String testPath = installationPath.getAbsolutePath() + File.separator + "Common7" 
						+ File.separator + "IDE" + File.separator + "VSIXInstaller.exe";

				SpIACommon.logDebugMessage("Path to VSIXInstaller.exe to test: " + testPath);
				
				File installer = new File(testPath);
				// if path exists and is a file, remember it
				if (installer.exists() && installer.isFile()) {
					verPaths.add(testPath);
				}
			}
		}

		// Set the variable indicating installation of VS Version
		if (verPaths.size() > 0) {
			SpIACommon.setVariable(iaProxy, "VS" + vsVer + "_EXISTS", "1");
			SpIACommon.logDebugMessage("Visual Studio Version " + vsVer + " found.");
			
			// The map is null when this is called directly, as the tests do, so the paths are then
			// dropped while EXISTS is still set.
			if (vsixInstallers != null) {
				vsixInstallers.put(vsVer, verPaths);
			} else {
				SpIACommon.logDebugMessage("Null hashmap");
			}
		} else {
			SpIACommon.logDebugMessage("Visual Studio Version " + vsVer + " not found.");
			SpIACommon.setVariable(iaProxy, "VS" + vsVer + "_EXISTS", "0");
		}
		
		SpIACommon.logDebugMessage("(D) ------ End of SpVSFinder:parseVswhereJson --------");
	}

}
