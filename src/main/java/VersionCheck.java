/*
 * Installer rule that runs a command and compares the version it prints with a required version,
 * both in major.minor.patch form. It returns true only when the installed version is strictly
 * newer than the required one; equal, older or unparseable output, or any exception, gives false.
 */
import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class VersionCheck extends CustomCodeRule {

	private static boolean installTime;
	
	public boolean evaluateRule() {

		installTime = true;
		boolean retval = false;
		BufferedReader br = null;

		try {
			int tmpIdx1 = 0;
			int tmpIdx2 = 0;
			String instMajor = "0";
			String instMinor = "0";
			String instPatch = "0";

			String probeCommand = ruleProxy.substitute("$COMMAND_LINE$");
			String reqVersion = ruleProxy.substitute("$VERSION$");
			
			System.out.println("VersionCheck: [" + probeCommand + "][" + reqVersion + "]");
			Process p = Runtime.getRuntime().exec(probeCommand);

			// fetch versions

			tmpIdx1 = reqVersion.indexOf(".");
			// The required version needs two dots: "2.5.1" gives "2", "5" and "1"; with fewer
			// dots, substring receives -1 and throws, so the rule returns false.
			String reqMajor = reqVersion.substring(0, tmpIdx1);
			tmpIdx2 = reqVersion.indexOf(".", tmpIdx1 + 1);
			String reqMinor = reqVersion.substring(tmpIdx1 + 1, tmpIdx2);
			String reqPatch = reqVersion.substring(tmpIdx2 + 1);

			br = new BufferedReader(new InputStreamReader(p.getInputStream()));

			String line = "";

			while ((line = br.readLine()) != null) {

				// Only the first line starting with "Version" is parsed, expecting "Version 2.6.0
				// build": a space before the major number and a space after the patch. Without
				// that trailing space, substring throws and the result is false.
				if (!line.startsWith("Version")) {
					continue;
				}

				tmpIdx1 = line.indexOf(" ") + 1;
				tmpIdx2 = line.indexOf(".", tmpIdx1);
				instMajor = line.substring(tmpIdx1, tmpIdx2);

				tmpIdx1 = tmpIdx2 + 1;
				tmpIdx2 = line.indexOf(".", tmpIdx1);
				instMinor = line.substring(tmpIdx1, tmpIdx2);

				tmpIdx1 = tmpIdx2 + 1;
				tmpIdx2 = line.indexOf(" ", tmpIdx1);
				instPatch = line.substring(tmpIdx1, tmpIdx2);
				break;
			}
			br.close();
			p.destroy();

			// With no "Version" line the installed version stays 0.0.0, which is never newer than
			// a non-negative required version.
			Integer ireqMajor = Integer.valueOf(reqMajor);
			Integer ireqMinor = Integer.valueOf(reqMinor);
			Integer ireqPatch = Integer.valueOf(reqPatch);

			Integer iinstMajor = Integer.valueOf(instMajor);
			Integer iinstMinor = Integer.valueOf(instMinor);
			Integer iinstPatch = Integer.valueOf(instPatch);

			// Compares field by field: required 2.5.1 against installed 2.6.0 has equal majors and
			// minor 5 < 6, so the result is true; installed 2.5.1 gives false.
			if (ireqMajor.compareTo(iinstMajor) < 0) {
				retval = true;
			} else if (ireqMajor.compareTo(iinstMajor) == 0) {
				if (ireqMinor.compareTo(iinstMinor) < 0) {
					retval = true;
				} else if (ireqMinor.compareTo(iinstMinor) == 0) {
					if (ireqPatch.compareTo(iinstPatch) < 0) {
						retval = true;
					}
				}
			}
		} 
		catch(Exception e) {
			System.out.println("Version Check exception: " + e.getMessage());
			return false;

		}
		finally
		{
			// retval is still false whenever the catch runs, so this return yields false on any
			// exception.
			return retval;
		}
		
	}
}
