/*
 * Deletes a registry entry named by installer variables: REG_PATH gives the location and REG_KEY,
 * when non-empty, a key under it; install does all the work and uninstall does nothing.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.SpIACommon;
import com.zenribex.installers.SpIARegistry;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SpIARemoveRegistry extends CustomCodeAction {
	
	public SpIARemoveRegistry() {
		super();
	}
	
	public String getInstallStatusMessage() {
		return "Deleting registry keys...";
	}

	public void install(InstallerProxy ip) throws InstallException {
		System.out.println("(D) ------ Start of SpIARemoveRegistry --------");
		
		String regPath = SpIACommon.getVariable(ip, "$REG_PATH$");
		String regKey = SpIACommon.getVariable(ip, "$REG_KEY$");
		
		// An empty REG_KEY selects the one-argument overload on the path alone; any other value,
		// such as "Run", is passed along with REG_PATH to the two-argument call.
		if (regKey.length() <= 0) {
			SpIARegistry.getInstance(ip).deleteRegistryKey(regPath);
		} else {
			SpIARegistry.getInstance(ip).deleteRegistryKey(regPath, regKey);
		}
		
		System.out.println("(D) ------ End of SpIARemoveRegistry --------");
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}

}
