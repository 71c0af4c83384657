package com.zenribex.installers.rules;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;

public class SpIsArch64bit extends CustomCodeRule {

	@SuppressWarnings("unused")
	public SpIsArch64bit() {
		// used by the IA engine, it will run this constructor.
	}

	public SpIsArch64bit(CustomCodeRuleProxy xProxy) {
		// used by the Junit test runner.
		ruleProxy = xProxy;
	}
	
	@Override
	public boolean evaluateRule()
    {
		SpIACommon.logDebugMessage("(D) ------ Start of SpIsArch64bit --------");
		boolean is64bit = false;
		SpIACommon.OSArch osArch = SpIACommon.OSArch.unknown;
		
		try {
			// A thrown lookup leaves osArch unknown and so yields false.
			osArch = SpIACommon.getOSArch();
		}
		catch (NonfatalInstallException e) {
			e.printStackTrace();
			SpIACommon.logDebugMessage("SpIsArch64bit: " + e.toString(), true);
		}

		// Check for x64 first, and echo x32 to make sure the OSArch enum is always accurate.
		if (SpIACommon.OSArch.x64 == osArch) {
			is64bit = true;
		}
		else if (SpIACommon.OSArch.x32 == osArch) {
			is64bit = false;
		}
		else {
			SpIACommon.logDebugMessage("SpIsArch64bit - Error: Failed to determine OS Arch, failsafeing to x32.");
			is64bit = false;
		}
		
		SpIACommon.logDebugMessage("(D) Result: " + is64bit);
		SpIACommon.logDebugMessage("(D) ------ End of SpIsArch64bit --------");

		return is64bit;
    }

}
