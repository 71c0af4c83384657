// Stand-in for the installer's API: what an action's install() is handed.
package com.zerog.ia.api.pub;

import java.util.Enumeration;

public class InstallerProxy extends IAProxy {

	public InstallerProxy(VariableAccess variables) {
		super(variables);
	}

	public Enumeration getVariables() {
		return variables.getVariables();
	}

	/** The registry and the feature list; null for any other service. */
	public Object getService(Class serviceClass) {
		if (serviceClass == SimpleRegistryManager.class) {
			return Registry.RUN;
		}
		if (serviceClass == InstallerResources.class) {
			return (InstallerResources) () -> substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
		}
		return null;
	}
}
