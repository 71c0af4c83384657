/*
 * Derives the macOS Dreamweaver bundle path from $DW_APP_DIR$ and stores it in DW_APP_BUNDLE,
 * leaving a path that already ends in ".app" as it is.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Workaround class for OSX Dreamweavers weirdness.
 * Sets the bundle path to the APPPATH/APPNAME/APPNAME.app
 */
public class SpSCMDreamweaverAppPath extends CustomCodeAction {
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	@Override
	public String getInstallStatusMessage() {
		return "Finding OSX Dreamweaver app bundle path.";
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		SpIACommon.logDebugMessage("------ Start of SpSCMDreamweaverAppPath --------\n");
		String dwAppDir = SpIACommon.getVariable(ip, "$DW_APP_DIR$");
		String dwAppBundle = dwAppDir;

		if (dwAppBundle.endsWith("/")) {
			// Only one trailing slash is removed; at this point dwAppBundle and dwAppDir have the
			// same length.
			dwAppBundle = dwAppBundle.substring(0, dwAppDir.length() - 1);
		}

		if (!dwAppBundle.endsWith(".app")) {
			int pos = dwAppBundle.lastIndexOf("/");
			// substring keeps the leading "/", so "/Applications/X" becomes
			// "/Applications/X/X.app".
			String finalFileName = dwAppBundle.substring(pos);
			dwAppBundle = dwAppBundle + finalFileName + ".app";
		}

		SpIACommon.setVariable(ip, "DW_APP_BUNDLE", dwAppBundle);

		SpIACommon.logDebugMessage("------ End of SpSCMDreamweaverAppPath --------\n");
	}
}
