/*
 * Builds an HTML notice of install problems by reading exit-code and flag variables through the
 * InstallerProxy, and adds a bold header and explanation for each failure it finds. install first
 * resets the shared result buffer and bHaveMessages and fills in the product and company names. It
 * then runs each check in a fixed order. The two Visual Studio helpers append to the same buffer
 * and set the same flag, so they only make sense when called from inside install after that reset.
 * The finished page is written to $IMPORTANT_INFO$ only when at least one section was added and no
 * exception occurred.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class TTImportantInformation extends CustomCodeAction {

	private final boolean DEBUG = false;
	private final boolean DEBUG_MSGS = false;

	/**
	 * Every published page is wrapped in one styled div, and pageFoot closes it; pageFoot is
	 * appended only at the end of the try block, and an exception clears bHaveMessages, so a page
	 * cut short is never written.
	 */
	private final String pageHead = "<div style=\"font-family:Arial,sans-serif; font-size:1em;\">";
	private final String pageFoot = "</div>";
	/**
	 * Set by every check that adds a section; it alone decides whether install writes
	 * $IMPORTANT_INFO$.
	 */
	private boolean bHaveMessages = false;
	/**
	 * HTML built up by install and by the Visual Studio helpers, which append to it directly.
	 */
	private String result = "";

	/**
	 * Static names that install substitutes first, then reads when it and the helpers compose
	 * messages and headers.
	 */
	private static String m_productName = "";
	private static String m_lsProductName = "";
	private static String m_companyName = "";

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
		// Resetting both fields here stops a second run of install on the same instance from
		// repeating the previous run's sections.
		result = pageHead;
		bHaveMessages = false;

		try {
			// get product-related substitution variables
			m_productName = ip.substitute("$PROD_NAME$");
			m_lsProductName = ip.substitute("$LS_PROD_NAME$");
			m_companyName = ip.substitute("$COMPANY_NAME$");

			//-----------------------------------------------
			// VC++ install error messages
			//-----------------------------------------------

			// check VC++ 2017 32-bit error codes and make strings from them
			String vc2017_32_ExitCode = ip.substitute("$MSVC_15_32_EXIT_CODE$");
			// An empty value means no code was reported and counts as no failure, and 0, 3010 and
			// 1638 also pass; any other text, for example 5, marks a failure whose paragraph
			// quotes that code.
			boolean bFail32 = false;
			if (vc2017_32_ExitCode.length() != 0
					&& !vc2017_32_ExitCode.equals("0")
					&& !vc2017_32_ExitCode.equals("3010")
					&& !vc2017_32_ExitCode.equals("1638"))
				bFail32 = true;

			// check VC++ 2017 64-bit error codes and make strings from them
			String vc2017_64_ExitCode = ip.substitute("$MSVC_15_64_EXIT_CODE$");
			boolean bFail64 = false;
			if (vc2017_64_ExitCode.length() != 0
					&& !vc2017_64_ExitCode.equals("0")
					&& !vc2017_64_ExitCode.equals("3010")
					&& !vc2017_64_ExitCode.equals("1638"))
				bFail64 = true;

			// display the strings that exist
			if (bFail32 || bFail64) {
				// One shared header covers both architectures, and each failed architecture adds
				// its own paragraph beneath it.
				bHaveMessages = true;
				result += formatHeader("Cannot install the Microsoft Visual C++ redistributable package");
				if (bFail32) {
					result += "The Microsoft Visual C++ 2017 32-bit installation failed and returned error code [" + vc2017_32_ExitCode + "].  Search the " + m_companyName + " knowledgebase (<a href=\"https://community.vendor.example/s\">https://community.vendor.example/s</a>) for troubleshooting help.<br /><br />";
				}
				if (bFail64) {
					result += "The Microsoft Visual C++ 2017 64-bit installation failed and returned error code [" + vc2017_64_ExitCode + "].  Search the " + m_companyName + " knowledgebase (<a href=\"https://community.vendor.example/s\">https://community.vendor.example/s</a>) for troubleshooting help.<br /><br />";
				}

				// end the section
				result += "<br /><br />";
			}

			//-----------------------------------------------
			// dotnet install error messages
			//-----------------------------------------------

			// check .NET 3.5 error codes and make strings from them
			String dotnet35ExitCode = ip.substitute("$DOTNET35SETUP_EXITCODE$");
			// The .NET checks accept only empty, 0 and 3010, so unlike the redistributable checks
			// above, 1638 counts as a failure here.
			boolean dotnet35errors = false;
			if (dotnet35ExitCode.length() != 0
					&& !dotnet35ExitCode.equals("0")
					&& !dotnet35ExitCode.equals("3010"))
				dotnet35errors = true;

			// check .NET 4.5 error codes and make strings from them
			String dotNet45ExitCode = ip.substitute("$DOTNET45SETUP_EXITCODE$");
			boolean dotnet45errors = false;
			if (dotNet45ExitCode.length() != 0
					&& !dotNet45ExitCode.equals("0")
					&& !dotNet45ExitCode.equals("3010"))
				dotnet45errors = true;

			// display the strings that exist
			if (dotnet35errors || dotnet45errors) {
				bHaveMessages = true;
				result += formatHeader("Cannot install Microsoft .NET Framework");
				if (dotnet35errors) {
					result += "The Microsoft .NET 3.5 Framework did not install correctly. You may be able to fix this issue by manually installing .NET 3.5 and running the " + m_productName + " installation again. <br /><br />";
				}
				if (dotnet45errors) {
					result += "The Microsoft .NET 4.0 Framework did not install correctly. You may be able to fix this issue by manually installing .NET 4.0 and running the " + m_productName + " installation again. <br /><br />";
				}
			}

			//-----------------------------------------------
			// vstools install error messages
			//-----------------------------------------------
			VisualStudioVSIXCheck( ip, "2012" );
			// Each call adds a header only when that Visual Studio version was detected and its
			// extension step failed; the 2017 call reads differently named variables, with 15
			// building the names VS15_EXISTS and VS15_EXIT_CODE.
			VisualStudioVSIXCheck( ip, "2013" );
			VisualStudioVSIXCheck( ip, "2015" );
			VisualStudioVSIX2017Check( ip, 15, "2017" );

			String ttAddinsExitCode = ip.substitute("$TTADDINS_EXITCODE$");
			boolean bAddinsFail = false;
			// The integration library exit code follows the .NET rule: empty, 0 or 3010 pass, and
			// any other value is reported together with the code and the log file to check.
			if (ttAddinsExitCode.length() != 0 && !ttAddinsExitCode.equals("0") && !ttAddinsExitCode.equals("3010")) {
				bAddinsFail = true;
			}

			if (bAddinsFail) {
				bHaveMessages = true;
				result += formatHeader("Cannot install " + m_productName + " integration libraries");
				result += "The " + m_productName + " integration libraries did not install correctly. See installttaddins.log in the "
						+ m_productName +" application directory for error details. [error code: " + ttAddinsExitCode + "] <br /><br />";
			}

			//-----------------------------------------------
			// main outlook addin error messages
			//-----------------------------------------------
			String mainOutlookAddinExitCode = ip.substitute("$TT_OUTLOOK_ADDIN_EXITCODE$");
			boolean bOutlookAddinFail = false;
			if (mainOutlookAddinExitCode.length() != 0 && !mainOutlookAddinExitCode.equals("0") && !mainOutlookAddinExitCode.equals("3010")) {
				bOutlookAddinFail = true;
			}

			if (bOutlookAddinFail) {
				bHaveMessages = true;
				result += formatHeader("Cannot install " + m_productName + " Outlook Add-in");
				result += "The " + m_productName
						+ " Outlook Add-in did not install correctly. See installttoutlookaddin.log in the "
						+ m_productName + " application directory for error details. [error code: " + mainOutlookAddinExitCode + "] <br /><br />";
			}

			//-----------------------------------------------
			// outlook addin error messages
			//-----------------------------------------------
			boolean installOutlookAddin = false;
			boolean dotNet4EorLater = false;

			// These are flags, not exit codes: only the exact strings 1 or true switch them on, so
			// 0, TRUE or an empty value leave them false.
			String install_outlook = ip.substitute("$INSTALL_OUTLOOK_ADDIN$");
			String dot_net_4ex = ip.substitute("$DOT_NET_4x_INSTALLED$");

			if (install_outlook != null && install_outlook.length() > 0) {
				if (install_outlook.equals("1") || install_outlook.equals("true")) {
					installOutlookAddin = true;
				}
			}

			if (dot_net_4ex != null && dot_net_4ex.length() > 0) {
				if (dot_net_4ex.equals("1") || dot_net_4ex.equals("true")) {
					dotNet4EorLater = true;
				}
			}

			// check for .NET 4 error
			if (installOutlookAddin && !dotNet4EorLater) {
				// This warning depends only on the selection and detection flags; it fires even
				// when the add-in exit code above reported no failure.
				bHaveMessages = true;
				result += formatHeader("Microsoft .NET Framework 4 not detected");
				result += "The " + m_productName
						+ " Outlook Add-in requires version Microsoft .NET Framework 4 which was not detected. You may need to manually install Microsoft .NET Framework 4 for the Outlook Add-in to work.";
			}

			//-----------------------------------------------
			// 64-bit license server upgrade notice
			//-----------------------------------------------

			// determine if we are installing in 64-bit mode
			boolean install64 = false;
			String install64bit = ip.substitute("$INSTALL_64BIT$");
			if (install64bit != null && install64bit.length() > 0) {
				if (install64bit.equals("1") || install64bit.equals("true")) {
					install64 = true;
				}
			}

			// if we are installing in 64-bit mode...
			if (install64) {
				// find out if we have selected the LS service in our feature list
				boolean LSServer = false;
				// The match is a plain substring search, so the list Client, TTServer, LSServer
				// counts as selecting the license server.
				String chosenFeatureList = ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
				if (chosenFeatureList != null && chosenFeatureList.length() > 0) {
					if (chosenFeatureList.indexOf("LSServer") >= 0) {
						LSServer = true;
					}
				}

				// if we are installing the LS service...
				if (LSServer) {
					// check if there is an existing 32-bit installation of the license server,
					//  but not an existing 64-bit installation
					String lsDir32 = ip.substitute("$PREV_LS_DIR$");
					String lsDir64 = ip.substitute("$PREV_LS64_DIR$");
					// The notice covers only an upgrade from 32-bit: no previous 64-bit directory,
					// but a non-empty 32-bit one. When both directories are present, or neither,
					// nothing is added.
					if (lsDir64.length() == 0 && lsDir32.length() != 0) {
						bHaveMessages = true;
						result += formatHeader("64-Bit License Server Upgrade");
						result += "The 32-bit " + m_lsProductName + " is currently installed. Before upgrading to the 64-bit license server, you must perform additional steps to provide access to the license server database. Refer to the " + m_companyName + " knowledgebase (<a href=\"https://community.vendor.example/s\">https://community.vendor.example/s</a>) for more information.<br /><br />";
					}
				}
			}

			// end the page
			result += pageFoot;

		} catch (Exception e) {
			// On any exception the partial page is only printed to standard output; clearing
			// bHaveMessages below keeps the incomplete HTML from being written.
			System.out.println("Important Info Exception:" + e.getMessage());
			System.out.println("Important Info Results: [" + result + "]");

			bHaveMessages = false;
		}

		// When no section was added, $IMPORTANT_INFO$ is not set at all, not even to an empty
		// page.
		if (bHaveMessages)
		{
			// set the variable that controls the Show Important Information dialog.
			ip.setVariable("$IMPORTANT_INFO$", result);
		}
	}

	/**
	 * Reads $VS_<verExt>_INSTALLED$ and, only when that is 1 or true, $TTVS<verExt>_EXITCODE$;
	 * with verExt 2013 the names are $VS_2013_INSTALLED$ and $TTVS2013_EXITCODE$. Exit codes that
	 * are empty, 0 or 1001 pass; any other code appends a header and the code to result.
	 */
	public void VisualStudioVSIXCheck( InstallerProxy ip, String verExt ) {
		String installedText = ip.substitute("$VS_"+ verExt + "_INSTALLED$");
		if (installedText != null && installedText.length() > 0)
		{
			if (installedText.equals("1") || installedText.equals("true"))
			{
				String tmpExitCode = ip.substitute("$TTVS" + verExt + "_EXITCODE$");

				if (tmpExitCode.length() != 0 &&
						!tmpExitCode.equals("0") &&
						!tmpExitCode.equals("1001"))
				{
					bHaveMessages = true;
					result += formatHeader("Cannot install the " + m_productName + " extension for Visual Studio " + verExt);
					result += "Installing the extension failed and returned an error code: [" + tmpExitCode + "]<br /><br />";

				}
			}
		}
	}

	/**
	 * Makes the same decision as VisualStudioVSIXCheck, but builds the variable names from the
	 * numeric vsver and reads them through SpIACommon.getVariable; verExt only appears in the
	 * displayed header.
	 */
	public void VisualStudioVSIX2017Check(InstallerProxy ip, int vsver, String verExt ) {
		String installedText = SpIACommon.getVariable(ip, "VS" + vsver + "_EXISTS");
		if (installedText != null && installedText.length() > 0)
		{
			if (installedText.equals("1") || installedText.equals("true"))
			{
				String tmpExitCode = SpIACommon.getVariable(ip, "VS" + vsver + "_EXIT_CODE");

				if (tmpExitCode.length() != 0 &&
						!tmpExitCode.equals("0") &&
						!tmpExitCode.equals("1001"))
				{
					bHaveMessages = true;
					result += formatHeader("Cannot install the " + m_productName + " extension for Visual Studio " + verExt);
					result += "Installing the extension failed and returned an error code: [" + tmpExitCode + "]<br /><br />";

				}
			}
		}
	}

	/**
	 * Returns the text in bold followed by a line break; the text is inserted as given, with no
	 * HTML escaping.
	 */
	public String formatHeader(String text) {
		String output;

		output = "<b>" + text + "</b><br />";
		return output;
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.UninstallerAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	public void uninstall(UninstallerProxy up) throws InstallException {

	}
}
