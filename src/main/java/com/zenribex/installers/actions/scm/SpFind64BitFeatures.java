/*
 * Turns the comma-separated feature ids in $CHOSEN_FEATURE_LIST$ into a comma-separated list of
 * display labels and stores it in $FOUND_64BIT_FEATURES$. install builds a fixed id-to-label map,
 * splits the chosen list, and appends the label of each mapped id followed by ", ". It then strips
 * the trailing separator and writes the result. Ids without a mapping are skipped, so the output
 * keeps the input order of mapped ids only.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class SpFind64BitFeatures extends CustomCodeAction {

	public void install(InstallerProxy ip) throws InstallException {
		SpIACommon.logDebugMessage("------ Start of SpFind64BitFeatures --------");

		// Mapping of all individual feature labels (missing ones currently not 64 bit)
		HashMap<String, String> featureNames = new HashMap<String, String>();
		featureNames.put("SCMClient", "Surround SCM Client");
		featureNames.put("SCMProxyServer", "Surround SCM Proxy Server");
		featureNames.put("SCMServer", "Surround SCM Server");
		featureNames.put("SCMWeb", "Surround SCM Web Server");
        featureNames.put("LSWeb", "Helix ALM License Server Web");
        featureNames.put("LSAdmin", "Helix ALM License Server Admin");
        featureNames.put("LSServer", "Helix ALM License Server");

		// Get the feature list
		String[] chosenFeatureIds = SpIACommon.getVariable(ip, "$CHOSEN_FEATURE_LIST$").split(",");
		ArrayList<String> chosenFeatures = new ArrayList<String>(Arrays.asList(chosenFeatureIds));

		// Step through all the features and build a list of 64 bit native features
		String features64Bit = "";
		Iterator<String> featureIterator = chosenFeatures.iterator();
		String featureName;
		while (featureIterator.hasNext()) {
			featureName = featureIterator.next();
			// The lookup returns null for ids with no label, such as SCMAPI, and the check below
			// then skips them.
			featureName = featureNames.get(featureName);
			if (featureName != null && featureName.length() > 0) {
				features64Bit += featureName + ", ";
			}
		}

		// Strip off the last ", "
		if (features64Bit.length() > 2) {
			features64Bit = features64Bit.substring(0, features64Bit.length() - 2);
		}

		// The variable is written on every run, even with "", so a value left by an earlier run is
		// replaced.
		SpIACommon.setVariable(ip, "$FOUND_64BIT_FEATURES$", features64Bit);

		SpIACommon.logDebugMessage("------ End of SpFind64BitFeatures --------");

	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

}
