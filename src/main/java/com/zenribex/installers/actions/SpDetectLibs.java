package com.zenribex.installers.actions;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;

/**
 * Detect whether a libraries needed to execute a binary is avaialable or missing.
 */
public class SpDetectLibs extends CustomCodeAction {

	/**
	 * Find the required libraries and determine whether they are available or missing.
	 * 
	 * @param ip
	 * @throws InstallException
	 */
	public void install(InstallerProxy ip) throws InstallException {
		SpIACommon.logDebugMessage("(D) ------ Start of SpDetectLibs --------");
		boolean result = false;
		String unixClientPath = SpIACommon.getVariable(ip, "$DETECTLIBS_PATH$");
		File filePathObj = new File(unixClientPath);
		// runLDD is only reached for a path that exists; a missing file leaves the result false
		// without running anything.
		if (filePathObj.exists()) {
			try {
				// The canonical path resolves links and relative parts; if it fails, the original
				// path is still passed on.
				unixClientPath = filePathObj.getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
				SpIACommon.logDebugMessage("Failed to 'getCanonicalPath' for [" + unixClientPath + "], trying the original path.");
			}
			result = SpIACommon.runLDD(unixClientPath);
		} else {
			SpIACommon.logDebugMessage("File does not exist at: " + unixClientPath);
		}
		// Always written, as "true" or "false", so later steps never see a stale result from an
		// earlier run.
		SpIACommon.setVariable(ip, "$DETECTLIBS_RESULT$", (result) ? "true" : "false");
		SpIACommon.logDebugMessage("(D) ------ End of SpDetectLibs --------");
	}

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		// This custom action doesn't do anything on uninstall
	}

}
