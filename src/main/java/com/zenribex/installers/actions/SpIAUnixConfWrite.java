/*
 * Sets one key in a Unix-style conf file: the file at CONF_PATH is read into a map, CONF_KEYNAME
 * is set to CONF_VALUE, and the whole map is written back to the same path, so every other entry
 * is rewritten too.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashMap;

public class SpIAUnixConfWrite extends CustomCodeAction {
	
	public SpIAUnixConfWrite() {
		super();
	}
	
	public String getInstallStatusMessage() {
		return "Updating Unix conf file...";
	}

	public void install(InstallerProxy ip) throws InstallException {
		SpIACommon.logDebugMessage("(D) ------ Start of SpIAUnixConfWrite --------");
		
		String confPath = SpIACommon.getVariable(ip, "$CONF_PATH$");
		String confLabel = SpIACommon.getVariable(ip, "$CONF_KEYNAME$");
		String confValue = SpIACommon.getVariable(ip, "$CONF_VALUE$");
		String prevConfValue;
		
		HashMap<String,String> confMap = SpIACommon.readConfFile(confPath);
		
		// HashMap.put returns the value the key held before, or null for a new key; a file holding
		// the key as "old" yields "old", which is saved to CONF_PREV_VALUE, while a new or empty
		// entry leaves that variable untouched.
		prevConfValue = confMap.put(confLabel, confValue);
		if(prevConfValue != null && prevConfValue.length() > 0) {
			// save the previous value
			SpIACommon.setVariable(ip, "$CONF_PREV_VALUE$", prevConfValue);
		}
		
		SpIACommon.writeConfFile(confPath, confMap);
		
		SpIACommon.logDebugMessage("(D) ------ End of SpIAUnixConfWrite --------");
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}

}
