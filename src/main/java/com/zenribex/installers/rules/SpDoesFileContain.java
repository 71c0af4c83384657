/*
 * Installer rule that reports whether the text file named by $SP_FILECONTAIN_PATH$ contains the
 * text in $SP_FILECONTAIN_TEXT$, ignoring case. The file is scanned line by line, and the scan
 * stops at the first hit. An empty variable, a missing or unreadable file, or a read error all
 * give false, and the reason goes to the debug log.
 */
package com.zenribex.installers.rules;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SpDoesFileContain extends CustomCodeRule {

	public SpDoesFileContain() {
		// used by the IA engine, it will run this constructor.
	}

	public SpDoesFileContain(CustomCodeRuleProxy xProxy) {
		// used by the Junit test runner.
		ruleProxy = xProxy;
	}

	@Override
	public boolean evaluateRule() {

		SpIACommon.logDebugMessage("(D) ------ Start of SpDoesFileContain --------");
		boolean bRet = false;

		String filePath = SpIACommon.getVariable(ruleProxy, "$SP_FILECONTAIN_PATH$");
		String textSearch = SpIACommon.getVariable(ruleProxy, "$SP_FILECONTAIN_TEXT$");

		File confFile = new File(filePath);

		// Both values must be non-empty; otherwise an empty search text would match every line,
		// since contains("") is always true.
		if (filePath.length() > 0 && textSearch.length() > 0) {
			if (confFile.exists() == false) {
				SpIACommon.logDebugMessage("Specified file [" + filePath + "] either does not exist.");
			}
			else if (confFile.canRead() == false) {
				SpIACommon.logDebugMessage("Specified file [" + filePath + "] can not be read.");
			}
			else {
				BufferedReader br = null;
				try {
					br = new BufferedReader(new FileReader(confFile));
					String confLine = null;

					// Matching is per line, so text split across a line break is never found; e.g.
					// "sppostgres" matches the line "user=SpPostgres" once both sides are
					// lowercased.
					while ((confLine = br.readLine()) != null) {
						if (confLine.toLowerCase().contains(textSearch.toLowerCase())) {
							bRet = true;
							SpIACommon.logDebugMessage("(D) Found text in file.");
							break;
						}
					}
				}
				catch (FileNotFoundException e2) {
					e2.printStackTrace();
					SpIACommon.logDebugMessage("Attempting to read the file threw a 'FileNotFoundException'?");
				}
				catch (IOException e3) {
					e3.printStackTrace();
					SpIACommon.logDebugMessage("Attempting to read the file threw a 'IOException'?");
				}
				finally {
					if (br != null) {
						try {
							br.close();
						}
						catch (IOException e3) {
							e3.printStackTrace();
							SpIACommon.logDebugMessage("Attempting to close the file threw a 'IOException'?");
						}
					}
				}
			}
		}
		else {
			SpIACommon.logDebugMessage("ERROR! Path and search text must be populated.");
		}

		if (bRet == false) {
			SpIACommon.logDebugMessage("(D) Did not find text in file.");
		}

		SpIACommon.logDebugMessage("(D) ------ End of SpDoesFileContain --------");
		return bRet;
	}
}
