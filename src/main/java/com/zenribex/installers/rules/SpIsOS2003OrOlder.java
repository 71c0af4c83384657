/*
 * Installer rule that is true when the detected Windows version is Server 2003 or earlier, and
 * false when detection throws.
 */
package com.zenribex.installers.rules;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.NonfatalInstallException;

public class SpIsOS2003OrOlder extends CustomCodeRule {

	public boolean evaluateRule() {

		SpIACommon.logDebugMessage("------- Start SpIsOS2003OrOlder -------");
		boolean bRet = false;
		try {
			// Relies on WinOSVersion constants being declared oldest first, so a lower ordinal
			// means an older release.
			bRet = SpIACommon.getWinOSVersion().ordinal() <= SpIACommon.WinOSVersion.Server2003.ordinal();
		}
		catch (NonfatalInstallException e) {
			SpIACommon.logDebugMessage("SpIsOS2003OrOlder: " + e.getMessage(), true);
			e.printStackTrace();
		}
		SpIACommon.logDebugMessage("------- End SpIsOS2003OrOlder -------");

		return bRet;
	}
}
