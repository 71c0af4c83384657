package com.zenribex.installers.actions;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Custom action to determine if a value is in a PATH variable.
 */
public class SpIsValueInPath extends CustomCodeAction {
	
	/**
	 * Checks each of the values in the PATH variable for one or more values in a comma separated list.  Sets
	 *   the 'IS_VALUE_IN_PATH' installer variable to 1 on the first occurrence.
	 * 
	 * @param ip
	 * @throws InstallException
	 */
	public void install(InstallerProxy ip) throws InstallException {
		SpIACommon.logDebugMessage("------ Start of SpIsValueInPath --------\n");
		
		String compareString = SpIACommon.getVariable(ip, "$PATH_CHECK_VALUES$");
		String suffix = SpIACommon.getVariable(ip, "$PATH_CHECK_SUFFIX$");
		
		// make sure the suffix string has a directory separator character
		if(suffix.length() > 0 && suffix.substring(0, 1).compareTo("\\") != 0) {
			suffix = "\\" + suffix;
		}
		
		// Each comma-separated value is checked with the suffix added, e.g. "C:\App" and "bin"
		// give "C:\App\bin".
		String[] compareArray = compareString.split(",");
		boolean isValueFound = false;
		int counter = 0;
		// Stops at the first value found in PATH, so later values are not checked.
		while(isValueFound == false && counter < compareArray.length) {
			// Trimming after the join would not remove a space between value and suffix, so each
			// part is trimmed on its own.
			isValueFound = SpIACommon.isValueInPath(ip, compareArray[counter].trim() + suffix.trim()); 
			counter++;
		}
		
		
		// Written as "1" or "0" on every run, including when no values were given.
		SpIACommon.setVariable(ip, "IS_VALUE_IN_PATH", ((isValueFound) ? "1" : "0"));
		
		SpIACommon.logDebugMessage("------ End of SpIsValueInPath --------\n");
	}

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}

}
