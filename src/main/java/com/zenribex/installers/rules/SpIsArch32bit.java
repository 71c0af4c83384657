package com.zenribex.installers.rules;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;

public class SpIsArch32bit extends CustomCodeRule {

	@SuppressWarnings("unused")
	public SpIsArch32bit() {
		// used by the IA engine, it will run this constructor.
	}

	public SpIsArch32bit(CustomCodeRuleProxy xProxy) {
		// used by the Junit test runner.
		ruleProxy = xProxy;
	}
	
	@Override
	public boolean evaluateRule()
    {
		SpIACommon.logDebugMessage("(D) ------ Start of SpIsArch32bit --------");
		boolean is32bit = false;
		SpIACommon.OSArch osArch = SpIACommon.OSArch.unknown;
		
		try {
			// If the lookup throws, osArch stays unknown and falls through to the 32-bit default
			// below.
			osArch = SpIACommon.getOSArch();
		}
		catch (NonfatalInstallException e) {
			e.printStackTrace();
			SpIACommon.logDebugMessage("SpIsArch64bit: " + e.toString(), true);
		}

		// Check for x64 first, and echo x32 to make sure the OSArch enum is always accurate.
		if (SpIACommon.OSArch.x64 == osArch) {
			is32bit = false;
		}
		else if (SpIACommon.OSArch.x32 == osArch) {
			is32bit = true;
		}
		else {
			SpIACommon.logDebugMessage("SpIsArch32bit - Error: Failed to determine OS Arch, failsafeing to x32.");
			is32bit = true;
		}
		
		SpIACommon.logDebugMessage("(D) Result: " + is32bit);
		SpIACommon.logDebugMessage("(D) ------ End of SpIsArch32bit --------");

		return is32bit;
    }
}
