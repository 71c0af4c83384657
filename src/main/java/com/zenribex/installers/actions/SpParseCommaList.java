/*
 * Removes listed entries from a comma-separated installer variable. The variable's name is read
 * from $COMMA_LIST_VAR$, its value is split on commas, entries that also appear in $REMOVE_ITEM$
 * are dropped, and the rejoined list is written back under the same name.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.Arrays;

public class SpParseCommaList extends CustomCodeAction {
	
	private final boolean DEBUG = true;

	public void install(InstallerProxy ip) throws InstallException {
		System.out.println("(D) ------ Start of SpParseCommaList --------");
		String removeItemVal = "";
		
		String commaListVar = SpIACommon.getVariableNoRef(ip, "$COMMA_LIST_VAR$"); // name
		String commaListVal = SpIACommon.getVariable(ip, commaListVar); // value

		// the items to remove are a comma separated list in $REMOVE_ITEM$
		removeItemVal = SpIACommon.getVariable(ip, "$REMOVE_ITEM$");

        // Matching is exact and case-sensitive, with no trimming, so "b" does not remove " b".
        ArrayList<String> rmList = new ArrayList<String>(Arrays.asList(removeItemVal.split(",")));
		String eleString = "";
		
		// loop over listVal and build eleString
		String[] eles = commaListVal.split(",");
		for (int a=0; a < eles.length; a++) {
			// Example: with value "a,b,a,c" and $REMOVE_ITEM$ "a", this builds "b,c,"; kept
			// entries stay in their original order.
			if (!rmList.contains(eles[a])) {
				eleString = eleString + eles[a] + ",";
			}
		}
		
		// Each kept entry adds a trailing comma, so one comma is cut here; if nothing is kept, the
		// result is empty.
		if (eleString.endsWith(",")) {
			eleString = eleString.substring(0, eleString.length()-1);
		}
		SpIACommon.setVariable(ip, commaListVar, eleString);
		
		if (DEBUG)	System.out.println("(D) ------ End of SpParseCommaList --------");
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	public String getInstallStatusMessage() {
		return "Removing item from install set...";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

}
