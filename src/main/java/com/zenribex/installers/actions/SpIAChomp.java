package com.zenribex.installers.actions;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The purose of this class is to remove new line characters from variables on *NIX.
 */
public class SpIAChomp extends CustomCodeAction {
	private final boolean DEBUG = true;

	/**
	 * Removes all new line characters from each installer variable named in the
	 *   comma separated 'CHOMP_LIST' variable.
	 * 
	 * @param ip
	 * @throws InstallException
	 */
	public void install(InstallerProxy ip) throws InstallException {
		if(DEBUG) System.out.println("(D) ------ Start of SpIAChomp --------");
		
		// The list is read without resolving references, so each entry stays a variable name such
		// as "$EXECUTE_LIB32$".
		String commaList = SpIACommon.getVariableNoRef(ip, "$CHOMP_LIST$");
		// Copied into an ArrayList; the fixed-size list from Arrays.asList would work as well,
		// since it is only iterated.
		ArrayList<String> vars = new ArrayList<String>(Arrays.asList(commaList.split(",")));
		
		for(Iterator<String> iter = vars.iterator(); iter.hasNext();) {
			String currentVar = iter.next();			
			// Spaces after commas are dropped, so "$A$, $B$" names the same two variables as
			// "$A$,$B$".
			currentVar = currentVar.trim();
			String varRemoveNL = SpIACommon.getVariable(ip, currentVar);
			// Every "\n" is removed, not just a trailing one; a carriage return is kept.
			varRemoveNL = varRemoveNL.replace("\n", "");
			SpIACommon.setVariable(ip, currentVar, varRemoveNL);
		}
		
		if(DEBUG) System.out.println("(D) ------ End of SpIAChomp --------");
	}

	@Override
	public String getInstallStatusMessage() {
		return "Removing newline characters from variables...";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}

}
