/*
 * Tests the winappdircheck rule on the COMPARE_PATH_1 and COMPARE_PATH_2 variables: equal paths
 * give true, different paths give false, and two empty paths give false.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyCustomCodeRuleProxy;

import org.junit.Assert;
import org.junit.Test;

public class winappdircheckTest {

	private boolean evaluate(String path1, String path2) {
		final DummyCustomCodeRuleProxy rp = new DummyCustomCodeRuleProxy();
		rp.setVariable("COMPARE_PATH_1", path1);
		rp.setVariable("COMPARE_PATH_2", path2);
		return new winappdircheck() {
			{
				// The proxy is set before evaluateRule, the way the installer sets ruleProxy
				// first.
				ruleProxy = rp;
			}
		}.evaluateRule();
	}

	@Test
	public void testEvaluateRule() {
		Assert.assertTrue(evaluate("/opt/tt", "/opt/tt"));
		Assert.assertFalse(evaluate("/opt/tt", "/opt/ls"));
	}

	@Test
	public void testEmptyPaths() {
		Assert.assertFalse(evaluate("", ""));
	}
}
