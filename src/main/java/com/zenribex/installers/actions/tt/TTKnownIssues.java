/*
 * Assembles an HTML table of known and fixed issues and stores it in $KNOWN_ISSUES$. install
 * appends the intro, then the fixed-items and known-items sections, then closes the table. Only
 * those two section builders set the static bHaveMessages flag, and each does so only when it has
 * entries, so the intro alone never causes the page to be stored. If any step throws, a
 * replacement table with a generic header and the exception message is stored regardless of the
 * flag.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class TTKnownIssues extends CustomCodeAction {

	final private boolean DEBUG = true;
	final private boolean DEBUG_MSGS = false;
	/**
	 * Static, so all instances share it; install resets it before building each page.
	 */
	static private boolean bHaveMessages = false;

	private final String pageHead = "<table cellspacing=\"1\" cellpadding=\"0\" border=\"0\">";
	private final String pageFoot = "</table>";
	private final String introStyleDiv = "<div style=\"font-family:Arial,sans-serif; font-size:10px;font-weight: bold;\">";
	private final String headerStyleDiv = "<div style=\"font-family:Arial,sans-serif; font-size:10px;font-weight: bold;\">";
	private final String entryStyleDiv = "<div style=\"font-family:Arial,sans-serif; font-size:9px;\">";
	private final int ENTRY_LENGTH = 50;

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.InstallerAction#getInstallStatusMessage()
	 */
	public String getInstallStatusMessage() {
		return "Checking for important information...";
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.UninstallerAction#getUninstallStatusMessage()
	 */
	public String getUninstallStatusMessage() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	public void install(InstallerProxy ip) throws InstallException {
		StringBuffer page = new StringBuffer(pageHead);
		bHaveMessages = false;

		try {
			page.append(WriteIntro());
			page.append(WriteFixedItems());
			page.append(WriteKnownItems());
			page.append(pageFoot);

			if (bHaveMessages) {
				// set the variable that holds the known issues page.
				ip.setVariable("$KNOWN_ISSUES$", page.toString());
			}

		} catch (Exception e) {
			String general_exception = "An exception was encountered creating known issues.  This is NOT a known issue, please report.";
			// The page is rebuilt from pageHead so no partly built sections reach the error page;
			// if the exception has no message, string concatenation puts the word null in the row.
			page = new StringBuffer(pageHead);
			page.append(formatHeader(general_exception));
			page.append(formatEntryRow(e.getMessage()));
			page.append(pageFoot);
			ip.setVariable("$KNOWN_ISSUES$", page.toString());
		}
	}

	private String WriteIntro() {
		StringBuffer stmp = new StringBuffer();
		stmp.append(formatIntro("Welcome to the Known Issues Screen."));
		stmp.append(formatIntro("This will only be displayed for the first few builds and is not part of the official installer, so do not enter a defect on this screen."));
		stmp.append(formatEntryRow(" "));
		stmp.append(formatHeader("*** INSTALL LOG LOCATION ***"));
		stmp.append(formatEntryRow("When entering defects, Please include the Install Logs located in the <br> <b> ApplicationDirectory\\UninstallData\\Logs </b><br> folder."));
		stmp.append(formatEntryRow("There will be a separate log file for each install."));
		stmp.append(formatEntryRow(" "));
		return stmp.toString();
	}

	private String WriteFixedItems() {
		StringBuffer stmp = new StringBuffer();
		// Place fixed items from previous builds here.
		if (stmp.length() > 0) {
			// The header is inserted at position 0 so it comes before the entries, and only when
			// entries exist, so an empty section is left out entirely.
			stmp.insert(0, formatHeader("Fixed from previous Build."));
			bHaveMessages = true;
		}
		return stmp.toString();
	}

	private String WriteKnownItems() {
		StringBuffer stmp = new StringBuffer();
		// Place known items from this build here.
		if (stmp.length() > 0) {
			stmp.insert(0, formatHeader("Known Issues"));
			bHaveMessages = true;
		}
		return stmp.toString();
	}

	/**
	 * An empty string yields no row at all; formatHeader and formatEntryRow have no such check,
	 * which is why WriteIntro can use a single-space entry row as a spacer.
	 */
	public String formatIntro(String s) {
		String output = "";

		if (!s.equals("")) {
			output = ("<tr><td colspan=2>");
			output += (introStyleDiv + s + "</div></td></tr>");
		}
		return output;
	}

	public String formatHeader(String s) {
		// Header cells span two columns, while entry rows have a single left-aligned cell.
		String output = ("<tr><td colspan=2>");
		output += (headerStyleDiv + s + "</div></td></tr>");
		return output;
	}

	/**
	 * One row of its own, opened with <tr> and closed with </tr>.
	 */
	public String formatEntryRow(String s) {
		String output = "";
		output = "<tr><td ALIGN=\"left\">";
		output += (entryStyleDiv + s + "</div></td></tr>");
		return output;
	}


	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.UninstallerAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	public void uninstall(UninstallerProxy up) throws InstallException {

	}
}
