/*
 * Evaluates the VersionCheck rule against the fixed echo output "Version 2.1.4 (build 7)", so each
 * case varies only VERSION. 2.0.9 gives true, while the equal 2.1.4 and the two-part 2.1 give
 * false.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyCustomCodeRuleProxy;

import org.junit.Assert;
import org.junit.Test;

public class VersionCheckTest {

	private boolean evaluate(String version) {
		final DummyCustomCodeRuleProxy rp = new DummyCustomCodeRuleProxy();
		rp.setVariable("COMMAND_LINE", "echo Version 2.1.4 (build 7)");
		rp.setVariable("VERSION", version);
		return new VersionCheck() {
			{
				// The rule's proxy is set before evaluateRule, the way the installer sets
				// ruleProxy first.
				ruleProxy = rp;
			}
		}.evaluateRule();
	}

	@Test
	public void testEvaluateRule() {
		Assert.assertTrue(evaluate("2.0.9"));
		Assert.assertFalse(evaluate("2.1.4"));
	}

	@Test
	public void testMalformedVersion() {
		Assert.assertFalse(evaluate("2.1"));
	}
}
