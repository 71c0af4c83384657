// Stand-in for the installer's API: the installer variables as a rule sees them.
package com.zerog.ia.api.pub;

/** The localized strings are not used by any rule here. */
public class CustomCodeRuleProxy extends IAProxy {

	public CustomCodeRuleProxy(VariableAccess variables, I18NAccess i18n) {
		super(variables);
	}
}
