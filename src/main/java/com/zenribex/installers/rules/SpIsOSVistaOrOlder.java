/*
 * Installer rule that is true when the detected Windows version is Vista or earlier, and false
 * when detection throws.
 */
package com.zenribex.installers.rules;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.NonfatalInstallException;

public class SpIsOSVistaOrOlder extends CustomCodeRule {

	public boolean evaluateRule() {

		SpIACommon.logDebugMessage("------- Start SpIsOSVistaOrOlder -------");
		boolean bRet = false;
		try {
			// Relies on WinOSVersion constants being declared oldest first, so a lower ordinal
			// means an older release.
			bRet = SpIACommon.getWinOSVersion().ordinal() <= SpIACommon.WinOSVersion.Vista.ordinal();
		}
		catch (NonfatalInstallException e) {
			SpIACommon.logDebugMessage("SpIsOSVistaOrOlder: " + e.getMessage(), true);
			e.printStackTrace();
		}
		SpIACommon.logDebugMessage("------- End SpIsOSVistaOrOlder -------");

		return bRet;
	}
}
