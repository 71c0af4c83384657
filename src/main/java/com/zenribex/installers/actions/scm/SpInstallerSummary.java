/*
 * Builds an HTML table that lists the features this installation will put on the machine, and
 * stores it in an installer variable. install reads the chosen bundle list and many installer
 * variables, whose names differ between the Windows branch and the Linux/Mac branch. It then
 * appends section headers, entry rows and sub-entry rows made by formatHeader, formatEntryRow and
 * formatSubEntryRow, grouped under the directory each component goes to. Sections close with a
 * spacer row, and pageFoot ends the table before the result is written to $HTML_SUMMARY$;
 * uninstall does nothing.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/** Constructs an HTML summary of the installation, using an HTML table
 *  as a basis and populating it with just the features that are being
 *  installed. The result is stored in $HTML_SUMMARY$.
 */
public class SpInstallerSummary extends CustomCodeAction
{
	private final boolean DEBUG = true;
	
	/**
	 * Every row helper emits bare <tr> rows that only form a table inside this opening tag, so
	 * pageFoot must be the last thing appended.
	 */
	private final String pageHead = "<table cellspacing=\"1\" cellpadding=\"0\" border=\"0\" width=\"100%\">";
	private final String pageFoot = "</table>";
	
	/**
	 * Header rows use this bold style, while entry and sub-entry cells share entryStyleDiv, so a
	 * font change there alters both row kinds at once.
	 */
	private final String headerStyleDiv = "<div style=\"font-family:Arial,sans-serif; font-size:1em;font-weight: bold;\">";
	private final String entryStyleDiv = "<div style=\"font-family:Arial,sans-serif; font-size:1em;\">";
	
	/**
	 * The finished HTML is stored under this exact installer variable name, and anything reading
	 * the summary must use the same name.
	 */
	private final String iaSummaryVariable = "$HTML_SUMMARY$";
	
	/**
	 * formatPath compares path endings against this value, so on Windows a path typed as "C:/dir"
	 * does not end with the separator and still gets one appended.
	 */
	private String dirSep = System.getProperty("file.separator");

	@Override
	public String getInstallStatusMessage()
	{
		// Text the installer shows while install runs.
		return "Building install summary...";
	}

	@Override
	public String getUninstallStatusMessage()
	{
		// Empty because uninstall does no work.
		return "";
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException
	{
		System.out.println("(D) ------ Start of SpInstallerSummary --------");

		// Every branch below appends to this string by concatenation, and only the final pageFoot
		// closes the table.
		String summaryHTML = pageHead;
		
		String alignedLine = "";
		// The loop runs 75 times from an empty string, giving 75 "&nbsp;" (450 characters); this
		// text fills each spacer row that closes a section.
		for(int x=alignedLine.length(); x < 75; ++x)
		{
			alignedLine += "&nbsp;";
		}
		
		// Bundles are matched only by substring below, so the separators used in this list play no
		// part.
		String chosenBundles = SpIACommon.getVariable(ip, "$CHOSEN_INSTALL_BUNDLE_LIST$");
		
		// Each bundle test is a substring search on the chosen bundle list, so any bundle name
		// containing the searched text counts as chosen; SCMWebDAV is the WebDAV CGI, not SCMWeb.
		boolean isScmClientInstalled = chosenBundles.indexOf("SCMClient") != -1;
		boolean isScmServerInstalled = chosenBundles.indexOf("SCMServer") != -1;
		// Example: "SCMClient,SCMWebDAV" becomes "SCMClient," after the replace, so this flag
		// stays false while the CGI flag below turns true.
		boolean isScmWebInstalled = chosenBundles.replace("SCMWebDAV", "").indexOf("SCMWeb") != -1;
		boolean isScmProxyServerInstalled = chosenBundles.indexOf("SCMProxyServer") != -1;
		boolean isScmApiInstalled = chosenBundles.indexOf("API") != -1;
		boolean isScmCmisInstalled = chosenBundles.indexOf("CMISServer") != -1;
		
		// The WebDAV CGI may be listed as either WebDAV or SCMWebDAV
		boolean isScmCgiInstalled = (chosenBundles.indexOf("WebDAV") != -1) || (chosenBundles.indexOf("SCMWebDAV") != -1);
		// The LSWeb flag adds rows in three places below: the CGI section, its own HTML section
		// and the license server section.
		boolean isLSWebInstalled = chosenBundles.indexOf("LSWeb") != -1;
		
		boolean isLSServerInstalled = chosenBundles.indexOf("LSServer") != -1;
		boolean isLSAdminInstalled = chosenBundles.indexOf("LSAdmin") != -1;
		
		// On a 64-bit non-Mac OS, $INSTALL_32BIT$ of "1" yields " (32 bit)" and any other value "
		// (64 bit)"; a 32-bit OS or a Mac leaves the suffix empty.
		boolean is32BitSelected = SpIACommon.getVariable(ip, "$INSTALL_32BIT$").equals("1");
		boolean isOS64Bit = SpIACommon.getOSArch()==SpIACommon.OSArch.x64;
		String bitString = "";
		if(SpIACommon.getOS() != SpIACommon.OSType.mac)
		{
			if(isOS64Bit && is32BitSelected)
			{
				bitString = " (32 bit)";
			}
			else if(isOS64Bit && !is32BitSelected)
			{
				bitString = " (64 bit)";
			}
		}
		
		// Summary information, across multiple OS.
		String scmServerInstallDir = "";
		// No default value is given because both OS branches assign it, which Java requires before
		// its use in the server entry.
		String scmServerPort;
		String webAdminInstallDir = "";
		String scmWebEditScmHost = "";
		String scmWebEditScmPort = "";
		
		// CGI Summary information
		String scmCgiServerName = "";
		String scmCgiPort = "";
		
		// Summary information, across multiple OS
		String lsServerInstallDir = "";
		String lsServerPort;
		
		// RDBMS Server summary information
		boolean useRdbms;
		boolean useAndInstallPostgres;
		String installDirPostgres = "";
		String dataDirPostgres = "";
		
		// OS-specific summary information
		// Windows
		if(SpIACommon.getOS() == SpIACommon.OSType.windows)
		{
			// The Windows branch reads its own variable names, and the else branch reads
			// differently named variables for the same values, so any new value needs a name in
			// both branches.
			scmServerInstallDir = SpIACommon.getVariable(ip, "$USER_INSTALL_DIR$");
			scmServerPort = SpIACommon.getVariable(ip, "$SCM_SERVER_PORT$");
			webAdminInstallDir = SpIACommon.getVariable(ip, "$WEBDAV_DIR$");
			scmCgiServerName = SpIACommon.getVariable(ip, "$WEBDAV_ADDRESS$");
			scmCgiPort = SpIACommon.getVariable(ip, "$WEBDAV_PORT$");
			lsServerInstallDir = SpIACommon.getVariable(ip, "$LS_DIR$");
			lsServerPort = SpIACommon.getVariable(ip, "$LS_SERVER_PORT$");
			
			// Decides whether database sub-rows are added under the server entry.
			useRdbms = SpIACommon.getVariable(ip, "$SETUP_RDBMS$").equals("1");
			SpIACommon.logDebugMessage("UseAndInstallPostgres: SCMServer [" +
					isScmServerInstalled + "] && $INST_POSTGRES$ [" +
					SpIACommon.getVariable(ip, "$INST_POSTGRES$") + "] && $RDBMS_POSTGRES$ [" +
					SpIACommon.getVariable(ip, "$RDBMS_POSTGRES$") +"]");
			// True only when the server bundle is chosen and both flags are "1"; the inputs are
			// logged just before so each part of the decision can be traced.
			useAndInstallPostgres = isScmServerInstalled && SpIACommon.getVariable(ip, "$INST_POSTGRES$").equals("1") && SpIACommon.getVariable(ip, "$RDBMS_POSTGRES$").equals("1");
			installDirPostgres = SpIACommon.getVariable(ip, "$POSTGRES_DIR$");
			dataDirPostgres = SpIACommon.getVariable(ip, "$POSTGRES_DATA_DIR$");
		}
		else
		{
			// Linux and Mac
			scmServerInstallDir = SpIACommon.getVariable(ip, "$APPLICATION_DIR_1$");
			// The Linux and Mac branch reads differently named variables for the same summary
			// values.
			scmServerPort = SpIACommon.getVariable(ip, "$SERVER_PORT_1$");
			webAdminInstallDir = SpIACommon.getVariable(ip, "$CGI_DIR_TEMP$");
			scmCgiServerName = SpIACommon.getVariable(ip, "$SCMWEBDAV_HOST$");
			scmCgiPort = SpIACommon.getVariable(ip, "$SCMWEBDAV_PORT$");
			lsServerInstallDir = SpIACommon.getVariable(ip, "$LSAPPLICATION_DIR_1$");
			lsServerPort = SpIACommon.getVariable(ip, "$LSSERVER_PORT_1$");
			
			// Outside Windows, a database counts as used when either of the two selection flags is
			// "1".
			useRdbms = SpIACommon.getVariable(ip, "$RDBMS_SELECTION_POSTGRES$").equals("1") || SpIACommon.getVariable(ip, "$RDBMS_SELECTION_ORACLE").equals("1");
			SpIACommon.logDebugMessage("UseAndInstallPostgres: SCMServer [" +
					isScmServerInstalled + "] && $RDBMS_SELECTION_POSTGRES$ [" +
					SpIACommon.getVariable(ip, "$RDBMS_SELECTION_POSTGRES$") + "] && $RDBMS_INSTALL_POSTGRESSQL$ [" +
					SpIACommon.getVariable(ip, "$RDBMS_INSTALL_POSTGRESSQL$") + "]");
			useAndInstallPostgres = isScmServerInstalled && SpIACommon.getVariable(ip, "$RDBMS_SELECTION_POSTGRES$").equals("1") && SpIACommon.getVariable(ip, "$RDBMS_Install_PostgreSQL$").equals("1");
			// Outside Windows the database directories are fixed paths rather than installer
			// variables.
			installDirPostgres = "/usr/local/pgsql/";
			dataDirPostgres = "/usr/local/pgsql/data/";
		}
		
		// An empty list yields only the "No features selected." header followed directly by
		// pageFoot, with no spacer rows.
		if(chosenBundles == null || (chosenBundles.length() <= 0))
		{
			summaryHTML += this.formatHeader("No features selected.");
		}
		else
		{
			//
			// Surround SCM-specific TABLE entries
			//
			// This if does the check to skip making a new Surround SCM-based table.
			if(isScmClientInstalled || isScmServerInstalled || isScmProxyServerInstalled || isScmApiInstalled || isScmCmisInstalled || isScmWebInstalled)
			{
				// The header names the server install directory even when only the client, API or
				// another component in this group is chosen.
				summaryHTML += this.formatHeader("In: " + formatPath(scmServerInstallDir));
				
				if(isScmClientInstalled)
				{
					summaryHTML += this.formatEntryRow("Surround SCM Client" + bitString);
					
					// Each flag equal to "1" appends its label plus ", ", and a flag with any
					// other value adds nothing; all seven flags are read on every OS.
					String clientIntegrationFeatures = "";
					
					if(SpIACommon.getVariable(ip, "$INT_SCCI$").equals("1"))
					{
						clientIntegrationFeatures += "SCCI Client as default, ";
					}
					
					if(SpIACommon.getVariable(ip, "$INT_DREAMWEAVER$").equals("1"))
					{
						clientIntegrationFeatures += "Dreamweaver extension, ";
					}
					
					if(SpIACommon.getVariable(ip, "$INT_OFFICE$").equals("1"))
					{
						clientIntegrationFeatures += "MS Office Add-Ins, ";
					}
	
					if(SpIACommon.getVariable(ip, "$INT_EXPLORER$").equals("1"))
					{
						clientIntegrationFeatures += "Windows Explorer plug-in, ";
					}
					
					if(SpIACommon.getVariable(ip, "$KDEVELOP_42$").equals("1"))
					{
						clientIntegrationFeatures += "KDevelop integration, ";
					}
					
					if(SpIACommon.getVariable(ip, "$Mac_Finder_Integration$").equals("1"))
					{
						clientIntegrationFeatures += "Mac Finder integration, ";
					}
					
					if(SpIACommon.getVariable(ip, "$INT_XCODE$").equals("1"))
					{
						clientIntegrationFeatures += "Xcode integration, ";
					}
	
					if(clientIntegrationFeatures.length() > 0)
					{
						// chop off trailing ", "
						clientIntegrationFeatures = clientIntegrationFeatures.substring(0, clientIntegrationFeatures.length() - 2);
						// Example: with only $INT_SCCI$ and $INT_XCODE$ set, the text "SCCI Client
						// as default, Xcode integration, " loses its last two characters and
						// becomes one row.
						summaryHTML += this.formatEntryRow(clientIntegrationFeatures);
					}
	
					// Visual Studio version integration entries
					if(SpIACommon.getVariable(ip, "$INT_VSIP$").equals("1"))
					{
						// These flags are read only when $INT_VSIP$ is "1"; each *_EXISTS$ flag
						// adds its own row, so several versions produce several rows.
						if(SpIACommon.getVariable(ip, "$VS8_EXISTS$").equals("1"))
							summaryHTML += this.formatEntryRow("Install Visual Studio 2005 Integration Package");
						if(SpIACommon.getVariable(ip, "$VS9_EXISTS$").equals("1"))
							summaryHTML += this.formatEntryRow("Install Visual Studio 2008 Integration Package");
						if(SpIACommon.getVariable(ip, "$VS10_EXISTS$").equals("1"))
							summaryHTML += this.formatEntryRow("Install Visual Studio 2010 Integration Package");
						if(SpIACommon.getVariable(ip, "$VS11_EXISTS$").equals("1"))
							summaryHTML += this.formatEntryRow("Install Visual Studio 2012 Integration Package");
						if(SpIACommon.getVariable(ip, "$VS12_EXISTS$").equals("1"))
							summaryHTML += this.formatEntryRow("Install Visual Studio 2013 Integration Package");
						if(SpIACommon.getVariable(ip, "$VS14_EXISTS$").equals("1"))
							summaryHTML += this.formatEntryRow("Install Visual Studio 2015 Integration Package");
						if(SpIACommon.getVariable(ip, "$VS15_EXISTS$").equals("1"))
							summaryHTML += this.formatEntryRow("Install Visual Studio 2017 Integration Package");
						if(SpIACommon.getVariable(ip, "$VS16_EXISTS$").equals("1"))
							summaryHTML += this.formatEntryRow("Install Visual Studio 2019 Integration Package");
					}
				}
				
				if(isScmServerInstalled)
				{
					// Example: port "4900" on 64-bit Windows with $SCM_SERVER_MODE_APP$ of "1"
					// ends as "... Server (64 bit) on port 4900 as an application"; other OS get
					// no mode wording.
					String scmPortFormatted = "Surround SCM Server" + bitString + " on port " + scmServerPort;
					
					if(SpIACommon.getOS() == SpIACommon.OSType.windows)
					{
						if(SpIACommon.getVariable(ip, "$SCM_SERVER_MODE_APP$").equals("1"))
							scmPortFormatted += " as an application";
						else
							scmPortFormatted += " as a service";
					}
					summaryHTML += this.formatEntryRow(scmPortFormatted);
					if(useRdbms)
					{
						// Starts as unknown. On Linux and Mac that type stays when
						// neither the PostgreSQL nor the Oracle selection is "1". The default
						// switch branch then adds only the type and username rows.
						SpIACommon.DBType connectionType = SpIACommon.DBType.unknown;
						String connectionName = "";
						String connectionUsername = "";
						String connectionHostname = "";
						String connectionPort = "";
						if(SpIACommon.getOS() == SpIACommon.OSType.windows)
						{
							// On Windows the type is stored as a number that getDBTypeFromVal maps
							// to DBType; a value that is not a decimal integer makes
							// Integer.parseInt throw NumberFormatException, which stops the
							// summary.
							connectionType = SpIACommon.getDBTypeFromVal(Integer.parseInt(SpIACommon.getVariable(ip, "$SCM_SERVER_DBTYPE$")));
							connectionName = SpIACommon.getVariable(ip, "$RDBMS_CONN_NAME$");
							connectionUsername = SpIACommon.getVariable(ip, "$RDBMS_CONN_USERNAME$");
							connectionHostname = SpIACommon.getVariable(ip, "$RDBMS_CONN_HOST$");
							connectionPort = SpIACommon.getVariable(ip, "$RDBMS_CONN_PORT$");
						}
						else
						{
							// Check for PostgreSQL
							if(SpIACommon.getVariable(ip, "$RDBMS_SELECTION_POSTGRES$").equals("1"))
								connectionType = SpIACommon.DBType.PostgreSQL;
							else if(SpIACommon.getVariable(ip, "$RDBMS_SELECTION_ORACLE").equals("1"))
								connectionType = SpIACommon.DBType.Oracle;
							connectionName = SpIACommon.getVariable(ip, "$RDBMS_DBName$");
							connectionUsername = SpIACommon.getVariable(ip, "$RDBMS_Username$");
							connectionHostname = SpIACommon.getVariable(ip, "$RDBMS_DBHost$");
							connectionPort = SpIACommon.getVariable(ip, "$RDBMS_Port$");
						}
						
						// The label starts as "Database name: ", and only the Oracle case replaces
						// it before falling through into the shared rows.
						String sectionString = "Database name: ";
						summaryHTML += this.formatSubEntryRow("Database type: " + SpIACommon.getDBTypeString( connectionType ));
						// DBODBC adds only the data source row, while Oracle and PostgreSQL add
						// name, hostname and port rows; every type, including unknown, gets the
						// type row above and the username row below.
						switch(connectionType)
						{
						case DBODBC:
							summaryHTML += this.formatSubEntryRow("ODBC data source name: " + connectionName);
							break;
						case Oracle:
							sectionString = "Service name: ";
							// NOTE: fallthrough!
						case PostgreSQL:
							summaryHTML += this.formatSubEntryRow(sectionString + connectionName);
							summaryHTML += this.formatSubEntryRow("Hostname: " + connectionHostname);
							summaryHTML += this.formatSubEntryRow("Port: " + connectionPort);
							break;
						default:
							break;
						}
						summaryHTML += this.formatSubEntryRow("Username: " + connectionUsername);
					}
				}
				
				if(isScmWebInstalled)
				{
					// These four variables are read under the same names on every OS, and only
					// when the web server bundle is chosen.
					scmWebEditScmHost = SpIACommon.getVariable(ip, "SCMWEB_SCMHOST");
					scmWebEditScmPort = SpIACommon.getVariable(ip, "SCMWEB_SCMPORT");
					String httpCgiPort = SpIACommon.getVariable(ip, "SCMWEB_HTTP_PORT");
					String httpsCgiPort = SpIACommon.getVariable(ip, "SCMWEB_HTTPS_PORT");
					
					summaryHTML += this.formatEntryRow("Installing Surround SCM Web Server");
					summaryHTML += this.formatSubEntryRow("HTTP port: " + httpCgiPort);
					summaryHTML += this.formatSubEntryRow("HTTPS port: " + httpsCgiPort);
					summaryHTML += this.formatSubEntryRow("Connecting to  " + scmWebEditScmHost + ":" + scmWebEditScmPort);
				}
				
				if(useAndInstallPostgres)
				{
					// On Linux the suffix depends only on the OS architecture, " (64 bit)" on x64
					// and empty otherwise, whatever $INSTALL_32BIT$ says; other OS reuse
					// bitString.
					String pgSQLBit = bitString;
					if(SpIACommon.getOS() == SpIACommon.OSType.linux)
					{
						if(SpIACommon.getOSArch() == SpIACommon.OSArch.x64)
						{
							pgSQLBit = " (64 bit)";
						}
						else
						{
							pgSQLBit = "";
						}
					}
					summaryHTML += this.formatEntryRow("Installing PostgreSQL Server" + pgSQLBit);
					summaryHTML += this.formatSubEntryRow("Install to: " + formatPath(installDirPostgres));
					summaryHTML += this.formatSubEntryRow("Data Directory: " + formatPath(dataDirPostgres));
				}
				
				if(isScmProxyServerInstalled)
				{
					// Only on Windows does the entry say whether the proxy runs as an application
					// or as a service.
					String proxyEntry = "Surround SCM Proxy Server" + bitString;
					
					if(SpIACommon.getOS() == SpIACommon.OSType.windows)
					{
						if(SpIACommon.getVariable(ip, "$PROXY_SERVER_MODE_APP$").equals("1"))
							proxyEntry += " as an application";
						else
							proxyEntry += " as a service";
					}
					summaryHTML += this.formatEntryRow(proxyEntry);
				}
				
				if(isScmApiInstalled)
				{
					summaryHTML += this.formatEntryRow("Surround SCM API");
				}
				
				if(isScmCmisInstalled)
				{
					// The label ends with a space so either continuation joins cleanly, and an
					// empty $CMIS_PORT$ produces the configuration-file wording instead of a port
					// number.
					String cmisEntry = "Surround SCM CMIS Server ";
					String cmisPort = SpIACommon.getVariable(ip, "$CMIS_PORT$");
					
					if (cmisPort.length() > 0) {
						cmisEntry += "on port " + cmisPort;
					}
					else {
						cmisEntry += "using the port defined in the existing surroundscmcmis.conf file";
					}
						
					summaryHTML += this.formatEntryRow(cmisEntry);
				}
				
				// Spacer row closing the section
				summaryHTML += this.formatSubEntryRow(alignedLine, false);
			}
			
			//
			// CGI-specific entries
			// 
			if(isScmCgiInstalled || isLSWebInstalled)
			{
				// The header shows the CGI directory, read from $WEBDAV_DIR$ on Windows and from
				// $CGI_DIR_TEMP$ elsewhere.
				summaryHTML += this.formatHeader("In: " + formatPath(webAdminInstallDir));
				
				// CGI entry
				if(isScmCgiInstalled)
				{
					summaryHTML += this.formatEntryRow("Surround SCM WebDAV CGI, connecting to " + scmCgiServerName + ":" + scmCgiPort);
				}
				// LSWeb Admin Utility entry
				if(isLSWebInstalled)
				{
					summaryHTML += this.formatEntryRow("Helix ALM License Server Web Admin Utility, connecting to " + SpIACommon.getVariable(ip, "$LSWEB_ADDRESS$") + ":" + SpIACommon.getVariable(ip, "$LSWEB_PORT$"));
				}
				
				// Spacer row closing the section
				summaryHTML += this.formatSubEntryRow(alignedLine, false);
			}
			
			//
			// LS Web Admin Utility
			//
			// LSWeb HTML
			if(isLSWebInstalled)
			{
				String installDirLSWebHTML = SpIACommon.getVariable(ip, "$LSWEB_HTML_DIR$");
				// formatPath runs twice: with "/" as separator, "/var/www" becomes
				// "/var/www/lsweb" here and "/var/www/lsweb/" in the header.
				installDirLSWebHTML = formatPath(installDirLSWebHTML) + "lsweb";
				
				summaryHTML += this.formatHeader("In: " + formatPath(installDirLSWebHTML));
				summaryHTML += this.formatEntryRow("Helix ALM License Server Web Admin Utility HTML files");
				summaryHTML += this.formatSubEntryRow("CGI URL Path: " + SpIACommon.getVariable(ip, "$CGI_URL_DIR$"));
				
				// Spacer row closing the section
				summaryHTML += this.formatSubEntryRow(alignedLine, false);
			}
			
			//
			// LS-Specific table entries
			//
			if(isLSServerInstalled || isLSAdminInstalled || isLSWebInstalled)
			{
				// This section is also entered when LSWeb alone is chosen, so the license server
				// directory header can appear without the server or the admin utility.
				summaryHTML += this.formatHeader("In: " + formatPath(lsServerInstallDir));
				
				// License Server entry
				if(isLSServerInstalled)
				{
					String lsPortFormatted = "Helix ALM License Server" + bitString + " on port " + lsServerPort;
					
					if(SpIACommon.getOS() == SpIACommon.OSType.windows)
					{
						if(SpIACommon.getVariable(ip, "$LS_SERVER_MODE_APP$").equals("1"))
							lsPortFormatted += " as an application";
						else
							lsPortFormatted += " as a service";
					}
					summaryHTML += this.formatEntryRow(lsPortFormatted);
				}
				// LS Admin Utility entry
				if(isLSAdminInstalled)
				{
					summaryHTML += this.formatEntryRow("Helix ALM License Server Admin Utility" + bitString);
				}
				// LSWeb Admin Utility entry
				if(isLSWebInstalled)
				{
					summaryHTML += this.formatEntryRow("Helix ALM License Server Web Admin Utility" + bitString);
				}
				
				// Spacer row closing the section
				summaryHTML += this.formatSubEntryRow(alignedLine, false);
			}
			
			//
			// Settings
			//
			if(SpIACommon.getOS() == SpIACommon.OSType.linux)
			{
				// Settings sections are built only on Linux; Windows and Mac go straight to the
				// final spacer row.
				boolean displayedSettingsHeader = false;
				
				// Surround SCM Settings
				if(isScmClientInstalled || isScmServerInstalled || isScmProxyServerInstalled || isScmCmisInstalled)
				{
					summaryHTML += this.formatHeader("Surround SCM Settings");
					displayedSettingsHeader = true;
				}
				
				// Binary directory
				if(isScmClientInstalled || isScmServerInstalled || isScmProxyServerInstalled || isScmCmisInstalled)
				{
					String scmInstallDir = SpIACommon.getVariable(ip, "$BINARY_DIR_1$");
					summaryHTML += this.formatEntryRow("Binary Directory: " + formatPath(scmInstallDir));
				}
				
				// Log directory
				if(isScmServerInstalled || isScmProxyServerInstalled || isScmCmisInstalled)
				{
					String scmLogFileDir = SpIACommon.getVariable(ip, "$LOGFILE_DIR_1$");
					summaryHTML += this.formatEntryRow("Log Directory: " + formatPath(scmLogFileDir));
				}
				
				// The license server settings block below adds no spacer of its own, so the final
				// spacer after this if closes it.
				if(displayedSettingsHeader)
				{
					// Spacer row closing the section
					summaryHTML += this.formatSubEntryRow(alignedLine, false);
				}
				
				//
				// LS-Specific TABLE settings
				//
				if(isLSServerInstalled || isLSAdminInstalled || isLSWebInstalled)
				{			
					// These directories are read only when at least one license server component
					// is chosen.
					String installDirLSBinary = SpIACommon.getVariable(ip, "$LSBINARY_DIR_1$");
					String installDirLSLogFile = SpIACommon.getVariable(ip, "$LSLOGFILE_DIR_1$");
					
					summaryHTML += this.formatHeader("Helix ALM License Server Settings");
					summaryHTML += this.formatEntryRow("Binary Directory: " + formatPath(installDirLSBinary));
					summaryHTML += this.formatEntryRow("Log Directory: " + formatPath(installDirLSLogFile));
				}
			}
			
			// When we get here, we are OS-agnostic, so any OS must use this
			// logic.
			
			// Final spacer row
			summaryHTML += this.formatSubEntryRow(alignedLine, false);
			
		}
		
		// Complete the summary HTML text with the end of </table> tag
		summaryHTML += this.pageFoot;
		
		// The full HTML is printed between marker lines so the generated table can be inspected in
		// console output.
		System.out.println("(D) HTML Summary:");
		System.out.println("==============================================");
		System.out.println(summaryHTML);
		System.out.println("=================-End Summary-================");
		
		// The variable is set only once the whole table is built, so an exception thrown earlier
		// leaves it unset.
		SpIACommon.setVariable(ip, this.iaSummaryVariable, summaryHTML);
		
		System.out.println("(D) ------ End of SpInstallerSummary --------");
		
	} // end of install() method
	
	/** Helper method that creates string output for formatting a section header.
	 * 
	 * @param description header text
	 * @return the HTML table row
	 */
	public String formatHeader(String description)
	{
		// colspan=3 matches the grid of the other rows: entry rows split 1+2 columns and sub-entry
		// rows split 2+1.
		StringBuilder sbEntryString = new StringBuilder("<tr><td colspan=3>");
		sbEntryString.append( headerStyleDiv );
		sbEntryString.append(description);
		sbEntryString.append("</div></td></tr>");
		
		return sbEntryString.toString();
	}
	
	/** Helper method that creates string output for formatting a main-level entry.
	 * 
	 * Not a subentry
	 * 
	 * @param description entry text
	 * @return the HTML table row
	 */
	public String formatEntryRow(String description)
	{
		// The first cell holds an indented "-" marker at 5% width, and the second spans two
		// columns for the text.
		StringBuilder sbEntryString = new StringBuilder("<tr>");
		sbEntryString.append("<td VALIGN=\"top\" ALIGN=\"right\" WIDTH=\"5%\">");
		sbEntryString.append(entryStyleDiv);
		sbEntryString.append("&nbsp;&nbsp;&nbsp;-</div>");
		sbEntryString.append("</td>");
		sbEntryString.append("<td colspan=2 ALIGN=\"left\" WIDTH=\"95%\">");
		sbEntryString.append(entryStyleDiv);
		sbEntryString.append(description);
		sbEntryString.append("</div></td></tr>");
		
		return sbEntryString.toString();
	}
	
	/** Helper method that creates string output for formatting a sub-entry.
	 * 
	 * Sub-entry design: Two columns
	 * 
	 * @param description entry text
	 * @return the HTML table row
	 */
	public String formatSubEntryRow(String description)
	{
		// Uses the default that shows the "-" marker.
		return formatSubEntryRow(description, true);
	}
	
	/** Helper method that creates string output for formatting a sub-entry.
	 * 
	 * Sub-entry design: Two columns
	 * 
	 * @param description entry text
	 * @param displaySubentryMarker - will determine whether "-" should be shown in front of description
	 * @return the HTML table row
	 */
	public String formatSubEntryRow(String description, boolean displaySubentryMarker)
	{
		// When the marker is turned off, a non-breaking space keeps the cell from being empty;
		// spacer rows use this with alignedLine.
		String entryMarkerChar = "&nbsp;";
		
		if(displaySubentryMarker)
		{
			entryMarkerChar = "-";
		}
				
		// The marker cell spans two columns at 10% width, so sub-entry text sits further right
		// than formatEntryRow text.
		StringBuilder sbSubentryString = new StringBuilder( "<tr>" +
			"<td colspan=2 VALIGN=\"top\" ALIGN=\"right\" WIDTH=\"10%\">");
		sbSubentryString.append( entryStyleDiv );
		sbSubentryString.append( entryMarkerChar );
		sbSubentryString.append( "</div></td>");
		
		sbSubentryString.append( "<td ALIGN=\"left\" WIDTH=\"90%\">" );
		sbSubentryString.append( entryStyleDiv );
		sbSubentryString.append( description );
		sbSubentryString.append( "</div></td></tr>" );

		return sbSubentryString.toString();
	}
	
	/** Helper method that appends the local OS file separator to a path that
	 * does not already end with one, so that the HTML shows where files go more clearly.
	 * 
	 * @param filePath the path to format
	 * @return the path ending with the file separator
	 */
	public String formatPath(String filePath)
	{
		// Example with "/" as separator: "/opt/app" becomes "/opt/app/" and "/opt/app/" is left as
		// it is; an empty path becomes just the separator, and a null path throws
		// NullPointerException.
		if( !(filePath.endsWith(this.dirSep)) )
		{
			filePath += this.dirSep;
		}
		return filePath;
	}

	/**
	 * Left empty because install only prints output and sets one installer variable.
	 */
	@Override
	public void uninstall(UninstallerProxy uip) throws InstallException
	{
	}
}
