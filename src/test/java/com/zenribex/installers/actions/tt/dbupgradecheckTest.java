/*
 * Tests when the dbupgradecheck rule calls for a database upgrade, given the installed and payload
 * major and minor numbers and the MINOR_UPGRADE_DB flag.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyCustomCodeRuleProxy;

import org.junit.Assert;
import org.junit.Test;

public class dbupgradecheckTest {

	private boolean evaluate(String major, String payloadMajor, String minorUpgrade) {
		final DummyCustomCodeRuleProxy rp = new DummyCustomCodeRuleProxy();
		rp.setVariable("MAJOR_NUM", major);
		rp.setVariable("PAYLOAD_MAJOR", payloadMajor);
		// The minor numbers differ in every call, 1 installed against 2 in the payload, so the
		// flag alone decides whether that difference counts.
		rp.setVariable("MINOR_NUM", "1");
		rp.setVariable("PAYLOAD_MINOR", "2");
		rp.setVariable("MINOR_UPGRADE_DB", minorUpgrade);
		return new dbupgradecheck() {
			{
				ruleProxy = rp;
			}
		}.evaluateRule();
	}

	@Test
	public void testEvaluateRule() {
		// Major 2015 against payload 2016 needs an upgrade. The same major with the flag at 0 does
		// not.
		Assert.assertTrue(evaluate("2015", "2016", "0"));
		Assert.assertFalse(evaluate("2016", "2016", "0"));
	}

	/** With MINOR_UPGRADE_DB, a new minor number upgrades the database too. */
	@Test
	public void testMinorUpgrade() {
		Assert.assertTrue(evaluate("2016", "2016", "1"));
	}
}
