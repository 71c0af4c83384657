/*
 * Installer rule that reads $COMPARE_PATH_1$ and $COMPARE_PATH_2$ through SpIACommon.getVariable
 * and returns SpIACommon.pathsAreEqual's verdict unchanged, printing start, result and end markers
 * to standard output.
 */
package com.zenribex.installers.rules;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;

public class SpArePathsEqual extends CustomCodeRule {

	@SuppressWarnings("unused")
	public SpArePathsEqual() {
		// used by the IA engine, it will run this constructor.
	}

	/**
	 * Evaluation reads ruleProxy, so a rule built here needs a proxy that holds both compare
	 * variables.
	 */
	public SpArePathsEqual(CustomCodeRuleProxy xProxy) {
		// used by the Junit test runner.
		ruleProxy = xProxy;
	}

	public boolean evaluateRule() {
		System.out.println("(D) ------ Start of SpArePathsEqual --------");
		boolean bRet = false;

		String pathA = SpIACommon.getVariable(ruleProxy, "$COMPARE_PATH_1$");
		String pathB = SpIACommon.getVariable(ruleProxy, "$COMPARE_PATH_2$");

		bRet = SpIACommon.pathsAreEqual(pathA, pathB);

		System.out.println("(D) Result: " + bRet);
		System.out.println("(D) ------ End of SpArePathsEqual --------");
		return bRet;
	}
}
