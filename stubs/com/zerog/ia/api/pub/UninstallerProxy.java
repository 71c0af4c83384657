// Stand-in for the installer's API: what an action's uninstall() is handed.
package com.zerog.ia.api.pub;

public class UninstallerProxy extends IAProxy {

	public UninstallerProxy(VariableAccess variables) {
		super(variables);
	}
}
