// Stand-in for the installer's API: the installer variables as a panel sees them.
package com.zerog.ia.api.pub;

public class CustomCodePanelProxy extends IAProxy {

	public CustomCodePanelProxy(VariableAccess variables) {
		super(variables);
	}
}
