// Stand-in for the installer's API: a rule the installer evaluates, with ruleProxy set first.
package com.zerog.ia.api.pub;

public abstract class CustomCodeRule {

	protected CustomCodeRuleProxy ruleProxy;

	public abstract boolean evaluateRule();
}
