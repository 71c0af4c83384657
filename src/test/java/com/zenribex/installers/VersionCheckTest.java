/*
 * Tests the VersionCheck rule, which compares the VERSION variable with the version printed by
 * COMMAND_LINE. evaluate sets both on a rule proxy, injects that proxy into the rule by reflection
 * and returns the rule's answer.
 */
package com.zenribex.installers;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.lang.reflect.Field;

import org.junit.Assert;
import org.junit.Test;

/**
 * The default package's VersionCheck is loaded by name, and its ruleProxy set, as the installer
 * does.
 */
public class VersionCheckTest {

	private boolean evaluate(String version) throws Exception {
		DummyCustomCodeRuleProxy rp = new DummyCustomCodeRuleProxy();
		// The command prints 2.1.4: per the assertions, 2.1.3 gives true and an equal 2.1.4 gives
		// false.
		rp.setVariable("COMMAND_LINE", "echo Version 2.1.4 (build 7)");
		rp.setVariable("VERSION", version);
		CustomCodeRule rule = (CustomCodeRule) Class.forName("VersionCheck").newInstance();
		// ruleProxy is declared on CustomCodeRule itself, so it is looked up on that class, not
		// the loaded subclass, and made accessible before it is set.
		Field ruleProxy = CustomCodeRule.class.getDeclaredField("ruleProxy");
		ruleProxy.setAccessible(true);
		ruleProxy.set(rule, rp);
		return rule.evaluateRule();
	}

	@Test
	public void testEvaluateRule() throws Exception {
		Assert.assertTrue(evaluate("2.1.3"));
		Assert.assertFalse(evaluate("2.1.4"));
	}

	@Test
	public void testMalformedVersion() throws Exception {
		// A one-part version is expected to give false rather than throw.
		Assert.assertFalse(evaluate("2"));
	}
}
