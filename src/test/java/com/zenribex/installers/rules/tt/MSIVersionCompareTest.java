/*
 * Tests the MSIVersionCompare rule: it is true when the installer version is the same as or newer
 * than the installed one, and false when it is older or when the installed version is a single
 * part.
 */
package com.zenribex.installers.rules.tt;

import com.zenribex.installers.DummyCustomCodeRuleProxy;

import org.junit.Assert;
import org.junit.Test;

public class MSIVersionCompareTest {

	private boolean evaluate(String installed, String installer) {
		final DummyCustomCodeRuleProxy rp = new DummyCustomCodeRuleProxy();
		rp.setVariable("INSTALLED_VERSION", installed);
		rp.setVariable("INSTALLER_VERSION", installer);
		return new MSIVersionCompare() {
			{
				ruleProxy = rp;
			}
		}.evaluateRule();
	}

	@Test
	public void testEvaluateRule() {
		Assert.assertTrue(evaluate("2016.1.3", "2016.1.3"));
		Assert.assertTrue(evaluate("2016.1.3", "2016.2.0"));
		// 2016.2.0 installed against 2016.1.9: the second parts compare 2 > 1, so the installer is
		// older and the result is false.
		Assert.assertFalse(evaluate("2016.2.0", "2016.1.9"));
	}

	@Test
	public void testMalformedVersion() {
		// A one-part installed version gives false rather than being treated as older.
		Assert.assertFalse(evaluate("2016", "2016.1.3"));
	}
}
