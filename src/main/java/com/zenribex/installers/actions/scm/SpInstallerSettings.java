package com.zenribex.installers.actions.scm;

import com.zenribex.installers.SpIACommon;
import com.zenribex.installers.SpIACommon.InstallerUI;
import com.zenribex.installers.SpIACommon.OSArch;
import com.zenribex.installers.SpIACommon.eVS;
import com.zenribex.installers.SpIARegistry;
import com.zenribex.installers.actions.SpVSFinder;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class SpInstallerSettings extends CustomCodeAction {
	// This corresponds to the MSVC Display Version in the registry that we build against
	private static final int[] INSTALLER_MSVC_VERSION = { 8, 0, 56336 };

	private final String ZENRIBEX_HKEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Zenribex Software";
	private String sTypicalFeatureList = ""; // CHOSEN_FEATURE_LIST at the start of this action, compared against previous settings
	private InstallerUI eInstallerUI = null;
	private static final int MIN_IDEA_VERSION = 10;

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		SpIACommon.logDebugMessage("(D) ------ Start of SpInstallerSettings --------" );
		
		boolean installIs64Bit = SpIACommon.getVariable( ip, "$64BIT_INSTALLER$" ).equals( "1" );
		
		this.eInstallerUI = SpIACommon.getInstallerUI( ip );
		
		// ---------------------------------------------------------------------
		// Save a reference to the current $CHOSEN_FEATURE_LIST$. This will be used to compare
		// against previous settings, saved in the registry, in order to see if anything changed.
		// ---------------------------------------------------------------------
		this.sTypicalFeatureList = SpIACommon.getVariable( ip, "$CHOSEN_FEATURE_LIST$" );
		
		// ---------------------------------------------------------------------
		// Install version - grab the install version so that we can correctly
		// load the variables listed within
		// ---------------------------------------------------------------------
		String instVer = SpIARegistry.getInstance(ip).readRegistry(ZENRIBEX_HKEY + "\\Surround SCM", "InstallerVersion");
		// An empty value means no previous install or no readable version. None of the loadVersion
		// methods then run, though the rest of install() still reads the other keys.
		if (instVer.length() != 0) {
			SpIACommon.setVariable(ip, "INSTVER", instVer);
		}
		else {
			// Here the message is used as the variable name, and the value stored under it is the
			// empty string.
			SpIACommon.setVariable(ip, "Failed to read registry.", instVer);
		}

		if (instVer.equalsIgnoreCase("1"))
			loadVersion1Settings(ip);
		else if (instVer.equalsIgnoreCase("2"))
			loadVersion2Settings(ip);
		else if (instVer.equalsIgnoreCase("3"))
			loadVersion3Settings(ip);
		else if (instVer.equalsIgnoreCase("4"))
			loadVersion4Settings(ip);
		
		// This must run after the version-specific loaders. It reads its own registry values and
		// overwrites the integration variables (INT_*) on every run.
		loadIntegrationSettings(ip);

		// loads the scm configuration stored in the registry.
		SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM\\SCM Server", "ServerDbType", "SCM_SERVER_DBTYPE" );
		SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM\\SCM Server", "InstallerUpdateCheckEnable", "UPDATE_CHECK_ENABLED" );
		
		// Load up any proxy server settings
		SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM\\SCM Proxy", "ProxyName", "PROXY_NAME" );
		SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM\\SCM Proxy", "MasterServerAddress", "PROXY_MASTERADDRESS" );
		SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM\\SCM Proxy", "MasterServerPort", "PROXY_MASTERPORT" );
		
		// ---- Handle upgrade scenarios, which can be 32-bit to 32-bit, 32-bit to 64-bit, 64-bit to 32-bit , and 64-bit to 64-bit
		
		// This will be 1 or 0, or empty if the previous installation doesn't have this registry value
		boolean bVal_Install32 = false;
		boolean bVal_Install64 = false;
		
		String previousInstall32 = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "Install32");
		// Install32 "1" means the previous install was 32-bit and "0" means 64-bit. Any other
		// value, including empty, leaves both default flags and both directory choices untouched.
		if( previousInstall32.length() > 0 && previousInstall32.equals("1") )
		{
			// Variables are marked for the UI only when not silent; this same rule is applied to
			// every user-visible setting below.
			SpIACommon.setVariable( ip, "INSTALL_32BIT_DF", "true", this.eInstallerUI != InstallerUI.SILENT );
			SpIACommon.setVariable( ip, "INSTALL_64BIT_DF", "false", this.eInstallerUI != InstallerUI.SILENT );
		}
		else if( previousInstall32.length() > 0 && previousInstall32.equals("0") )
		{
			SpIACommon.setVariable( ip, "INSTALL_32BIT_DF", "false", this.eInstallerUI != InstallerUI.SILENT );
			SpIACommon.setVariable( ip, "INSTALL_64BIT_DF", "true", this.eInstallerUI != InstallerUI.SILENT );
		}
		
		bVal_Install32 = previousInstall32.equals("1");
		bVal_Install64 = previousInstall32.equals("0");
		
		// SCM Client - Load up previous install directory
		// UserInstallDirectory32 is the SCM Client 32 install directory.
		String tempSCMDir_32 = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "Directory" );
		String tempSCMDir_64 = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "Directory64" );
		
		// Use the directory matching the previous installation's architecture
		String sTempSCMDir = "";
		if( bVal_Install32 )
			sTempSCMDir = tempSCMDir_32;
		else if( bVal_Install64 )
			sTempSCMDir = tempSCMDir_64;
		
		
		// The one previous directory seeds both the 32-bit and 64-bit install-directory variables,
		// so either architecture of this installer upgrades in place.
		if( sTempSCMDir.length() > 0 )
		{
			SpIACommon.setVariable( ip, "USER_INSTALL_DIR_32", sTempSCMDir, this.eInstallerUI != InstallerUI.SILENT );
			SpIACommon.setVariable( ip, "USER_INSTALL_DIR_64", sTempSCMDir, this.eInstallerUI != InstallerUI.SILENT );
			SpIACommon.setVariable( ip, "PREV_SCM64_DIR", sTempSCMDir, this.eInstallerUI != InstallerUI.SILENT );
			SpIACommon.setVariable( ip, "PREV_SCM_DIR", sTempSCMDir, this.eInstallerUI != InstallerUI.SILENT );
		}
		
		// License Server - Load up previous install directory
		// LS_DIR_32 is the License Server 32 install directory.
		String tempLSDir_32 = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\License Server", "Directory" );
		String tempLSDir_64 = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\License Server", "Directory64" );
		
		// Use the directory matching the previous installation's architecture
		String sTempDir = "";
		if( bVal_Install32 )
			sTempDir = tempLSDir_32;
		else if( bVal_Install64 )
			sTempDir = tempLSDir_64;
		
		
		if( sTempDir.length() > 0 )
		{
			SpIACommon.setVariable( ip, "LS_DIR_32", sTempDir, this.eInstallerUI != InstallerUI.SILENT );
			SpIACommon.setVariable( ip, "LS_DIR_64", sTempDir, this.eInstallerUI != InstallerUI.SILENT );
		}
		if( tempLSDir_32.length() > 0 )
			SpIACommon.setVariable( ip, "PREV_LS_DIR", tempLSDir_32, this.eInstallerUI != InstallerUI.SILENT );
		if( tempLSDir_64.length() > 0 )
			SpIACommon.setVariable( ip, "PREV_LS64_DIR", tempLSDir_64, this.eInstallerUI != InstallerUI.SILENT );
		
		
		// ---------------------------------------------------------------------
		// The following variables are identical for each architecture (32-bit vs 64-bit),
		// so we attempt to grab them from the previous version regardless
		// ---------------------------------------------------------------------
		SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM\\SCM Server", "ServerPort", "DEFAULT_SCM_SERVER_PORT" );

		// Load up the license server port.
		if( SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\License Server\\License Server", "RebootServerPort", "DEFAULT_LS_SERVER_PORT" ).length() == 0 )
		{
			// We can't find the reboot port, so look for the default port instead.
			SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\License Server\\License Server", "ServerPort", "DEFAULT_LS_SERVER_PORT");
		}
		SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\License Server\\License Server", "ServerDbType", "LS_SERVER_DBTYPE" );


		// ---------------------------------------------------------------------
		// Check the version of the Microsoft Visual C++ redistributable on the system
		// ---------------------------------------------------------------------
		String msvcRecordKey = "";
		// The product key read here depends on whether this installer is the 64-bit build, not on
		// the previous install's architecture.
		if( installIs64Bit )
			msvcRecordKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Installer\\UserData\\S-1-5-18\\Products\\84b9c17023c712640acaf308593282f8\\InstallProperties";
		else
			msvcRecordKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Installer\\UserData\\S-1-5-18\\Products\\b25099274a207264182f8181add555d0\\InstallProperties";
		
		String sInstallMSVC = "0";
		String msVCDispVer = SpIACommon.getVariable( ip, "$MSVC_DISPVER$" );
		// A value already set in $MSVC_DISPVER$ takes priority over the registry lookup.
		if( msVCDispVer.length() <= 0 )
			msVCDispVer = SpIARegistry.getInstance(ip).readRegistry( msvcRecordKey, "DisplayVersion" );
		
		// A version string shorter than 5 characters (including empty, when neither the variable
		// nor the registry had it) is treated as unusable, so the redistributable is requested.
		if( msVCDispVer.length() >= 5 )
		{
			// Eg, "8.0.50727.762", or 9, or 10, with multiple micro version values
			String[] dispVerParts = msVCDispVer.split("\\.");
			// Compares each dot-separated part to the same position in INSTALLER_MSVC_VERSION, at
			// most three parts. The first part that differs decides: a lower one sets INSTALL_MSVC.
			// Example: "8.0.50727.762" gives 50727 < 56336, so it asks for the install; "9.0.0"
			// gives 9 > 8 and does not.
			for( int i = 0; i < dispVerParts.length && i < INSTALLER_MSVC_VERSION.length ; ++i )
			{
				System.out.print( Integer.parseInt(dispVerParts[i]) + " > " + INSTALLER_MSVC_VERSION[i] + " : "  );
				// Integer.parseInt throws NumberFormatException on a non-numeric part, such as
				// "8.0.56336a", and that aborts the whole action.
				if( Integer.parseInt(dispVerParts[i]) != INSTALLER_MSVC_VERSION[i])
				{
					if( Integer.parseInt(dispVerParts[i]) < INSTALLER_MSVC_VERSION[i])
						sInstallMSVC = "1";
					break;
				}
			}
		}
		else
		{
			// No usable version found, try to install it.
			sInstallMSVC = "1";
		}
		
		SpIACommon.setVariable( ip, "INSTALL_MSVC", sInstallMSVC );

		SpIACommon.logDebugMessage("(D) ------ End of SpInstallerSettings --------" );
	}

	/**
	 * Loads any version 1 registry settings.
	 * @param ip
	 */
	private void loadVersion1Settings (InstallerProxy ip) {
		String installVals = "";
		String features = "";

		// get the installed values
		// A = client, B = server, C = all
		installVals = SpIARegistry.getInstance(ip).readRegistry(ZENRIBEX_HKEY + "\\Surround SCM", "Install");

		// lookup and append those values
		if (installVals.length() != 0) {
			// Several letters may be present, so feature names can repeat in the resulting list.
			if ( installVals.indexOf('A') != -1 ) {
				features = features + "SCMClient,";
			}
			if ( installVals.indexOf('B') != -1 ) {
				features = features + "SCMServer,LSServer,";
			}
			if ( installVals.indexOf('C') != -1 ) {
				features = features + "SCMClient,SCMServer,SCMWebDAV,LSAdmin,LSServer,SCMProxyServer,";
			}
		}

		// set the CHOSEN_FEATURE_LIST only if it has info. we remove the trailing comma.
		// If nothing was found, do nothing.
		if (features.length() != 0) {
			// Drops the trailing comma that every appended entry ends with.
			SpIACommon.setVariable( ip, "CHOSEN_FEATURE_LIST", features.substring(0, features.length() - 1), this.eInstallerUI != InstallerUI.SILENT );

		}

	}

	/**
	 * Loads any version 2 registry settings.
	 * @param ip
	 */
	private void loadVersion2Settings (InstallerProxy ip) {
		String installVals = "";
		String features = "";

		// get the installed values
		installVals = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "Install");

		// lookup and append those values
		if (installVals.length() != 0) {
			// Version 2 uses the letters 'A' to 'E', each mapping to exactly one feature.
			if ( installVals.indexOf('A') != -1 ) {
				features = features + "SCMClient,";
			}
			if ( installVals.indexOf('B') != -1 ) {
				features = features + "SCMServer,";
			}
			if ( installVals.indexOf('C') != -1 ) {
				features = features + "LSAdmin,";
			}
			if ( installVals.indexOf('D') != -1 ) {
				features = features + "LSServer,";
			}
			if ( installVals.indexOf('E') != -1 ) {
				features = features + "SCMProxyServer,";
			}
		}

		// set the CHOSEN_FEATURE_LIST only if it has info. we remove the trailing comma.
		// If nothing was found, do nothing.
		if (features.length() != 0) {
			SpIACommon.setVariable( ip, "CHOSEN_FEATURE_LIST", features.substring(0, features.length() - 1), this.eInstallerUI != InstallerUI.SILENT );

		}

	}

	/**
	 * Loads any version 3 registry settings.
	 * @param ip
	 */
	private void loadVersion3Settings (InstallerProxy ip) {
		String installVal = "";
		String features = "";

		// lookup and append those values
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallSCMClient");
		if (installVal.equals("T")) {
			features = features + "SCMClient,";
		}
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallSCMServer");
		if (installVal.equals("T")) {
			features = features + "SCMServer,";
		}
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallSCMProxyServer");
		if (installVal.equals("T")) {
			features = features + "SCMProxyServer,";
		}
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallSCMWebDAVCGI");
		if (installVal.equals("T")) {
			features = features + "SCMWebDAV,";
		}
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallSCMCMISServer");
		if (installVal.equals("T")) {
			features = features + "CMISServer,";
		}
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallAPI");
		if (installVal.equals("T")) {
			features = features + "API,";
		}
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallLSAdminClient");
		if (installVal.equals("T")) {
			features = features + "LSAdmin,";
		}
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallLSServer");
		if (installVal.equals("T")) {
			features = features + "LSServer,";
		}

		// set the CHOSEN_FEATURE_LIST only if it has info. we remove the trailing comma.
		// If nothing was found, do nothing.
		if (features.length() != 0) {
			SpIACommon.setVariable( ip, "CHOSEN_FEATURE_LIST", features.substring(0, features.length() - 1), this.eInstallerUI != InstallerUI.SILENT );

		}

		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DirectoryCGIScripts", "WEBDAV_DIR");

		// set the server run mode from the previous RUNMODE
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "RUNMODE");

		// Version 3 stored letters: "A" means app, and "B" or "C" mean service. Any other value
		// leaves both mode variables untouched.
		if (installVal.equalsIgnoreCase("A")) {
			SpIACommon.setVariable(ip, "SCM_SERVER_MODE_APP", "1");
			SpIACommon.setVariable(ip, "PROXY_SERVER_MODE_APP", "1");
		} else if (installVal.equalsIgnoreCase("B") || installVal.equalsIgnoreCase("C")) {
			SpIACommon.setVariable(ip, "SCM_SERVER_MODE_SVC", "1");
			SpIACommon.setVariable(ip, "PROXY_SERVER_MODE_SVC", "1");
		}

		// set the license server run mode from the previous RUNMODE
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\License Server", "RUNMODE");

		if(installVal.length() != 0) {
			if (installVal.equalsIgnoreCase("A")) {
				SpIACommon.setVariable(ip, "LS_SERVER_MODE_APP", "1");
			} else if (installVal.equalsIgnoreCase("B") || installVal.equalsIgnoreCase("C")) {
				SpIACommon.setVariable(ip, "LS_SERVER_MODE_SVC", "1");
			}
		}
	}

	/**
	 * Loads any 'latest' version (currently) registry settings.
	 * @param ip
	 */
	private void loadVersion4Settings (InstallerProxy ip) {
		String installVal = "";
		String retainedFeatures = "";

		// lookup and append those values
		String[] installedFeatures = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallFeatures").split(",");
		
		for (String feature : installedFeatures) {
			// Stored features that validateFeature rejects are dropped. If none pass, the current
			// feature list is kept unchanged.
			if (SpIACommon.validateFeature(ip, feature))
				retainedFeatures += feature + ",";
		}

		if( retainedFeatures.length() > 0 )
		{
			retainedFeatures = retainedFeatures.substring(0, retainedFeatures.length() - 1);
			// CHOSEN_FEATURE_LIST is overwritten only when the retained list differs from the list
			// captured at the start of install(). Entries are compared as one comma-joined string,
			// so the same features in a different order count as different.
			if( this.sTypicalFeatureList.equals( retainedFeatures ) == false )
			{
				SpIACommon.setVariable( ip, "CHOSEN_FEATURE_LIST", retainedFeatures, this.eInstallerUI != InstallerUI.SILENT );
			}
		}

		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DirectoryCGIurl", "$CGI_URL_DIR$");

		SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\License Server\\License Server CGI", "LicenseServerPort", "LSWEB_PORT");

		SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\License Server\\License Server CGI", "LicenseServerHost", "LSWEB_ADDRESS");

		// set the server run mode from the previous RUNMODE
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "RUNMODE");

		// Only "1" means service. Any other value, including a missing one, selects app mode, so
		// exactly one of the MODE_SVC/MODE_APP pair is set.
		if (installVal.equalsIgnoreCase("1")) { // if the runmode is service
			SpIACommon.setVariable(ip, "SCM_SERVER_MODE_SVC", "1");
		} else { // run mode is app by default
			SpIACommon.setVariable(ip, "SCM_SERVER_MODE_APP", "1");
		}

		// This key sits directly under the company key, not under "Surround SCM\SCM Proxy" where
		// the proxy name and address are read in install().
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\SCM Proxy", "RUNMODE");
		if (installVal.equalsIgnoreCase("1")) { // if the runmode is service
			SpIACommon.setVariable(ip, "PROXY_SERVER_MODE_SVC", "1");
		} else {
			SpIACommon.setVariable(ip, "PROXY_SERVER_MODE_APP", "1");
		}

		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\License Server", "RUNMODE");
		if (installVal.equalsIgnoreCase("1")) { // if the runmode is service
			SpIACommon.setVariable(ip, "LS_SERVER_MODE_SVC", "1");
		} else {
			SpIACommon.setVariable(ip, "LS_SERVER_MODE_APP", "1");
		}
	}

	/**
	 * Load up and set the webdav directory, html files if possible.
	 * @param ip
	 */
	private void determineWebServerSettings( InstallerProxy ip )
	{
		String installVal = "";

		String htmlDir = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DirectoryHTMLFiles", "$LSWEB_HTML_DIR$");
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DirectoryCGIScripts", "$WEBDAV_DIR$");
		
		// If DirectoryCGIurl isn't in the registry, derive it from the CGI scripts directory name.
		if( SpIARegistry.getInstance( ip ).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DirectoryCGIurl", "$CGI_URL_DIR$" ).length() <= 0 && installVal.length() > 0 )
		{
			SpIACommon.setVariable( ip, "$CGI_URL_DIR$", new File( installVal ).getName() );
		}


		// The IIS and Apache search runs only when the HTML directory or the CGI directory was
		// missing from the previous install.
		if( htmlDir.equals("") || installVal.equals(""))
		{
			// if we don't have a webdav directory and/or html files directory try to find if we're using iis, apache, or something else
			String path = ip.substitute("$PROGRAMS_DIR_32$");

			// check for iis
			String iisVirtualRootsKey = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters\\Virtual Roots";
			installVal = SpIARegistry.getInstance(ip).readRegistry( iisVirtualRootsKey, "/");

			if (installVal.length() == 0) {

				installVal = SpIARegistry.getInstance(ip).readRegistry( iisVirtualRootsKey.replace("CurrentControlSet", "ControlSet001"), "/");

			}
			if (installVal.length() == 0) {

				// A last try uses value names with a trailing comma. A found value is cut at its
				// first comma, so only the path part is kept.
				installVal = SpIARegistry.getInstance(ip).readRegistry( iisVirtualRootsKey.replace("CurrentControlSet", "ControlSet001"), "/,");

			}

			if (installVal.length() != 0) {
				if(installVal.contains(",")){
					installVal = installVal.substring( 0, installVal.indexOf( "," ) );
				}
				SpIACommon.setVariable(ip, "$IIS_HTML_DIR$", installVal);
			}

			installVal = SpIARegistry.getInstance(ip).readRegistry( iisVirtualRootsKey, "/Scripts");
			if (installVal.length() == 0) {

				installVal = SpIARegistry.getInstance(ip).readRegistry( iisVirtualRootsKey.replace("CurrentControlSet", "ControlSet001"), "/Scripts");
			}
			if (installVal.length() == 0) {

				installVal = SpIARegistry.getInstance(ip).readRegistry( iisVirtualRootsKey.replace("CurrentControlSet", "ControlSet001"), "/Scripts,");
			}
			if (installVal.length() != 0) {
				if(installVal.contains(",")){
					installVal = installVal.substring( 0, installVal.indexOf( "," ) );
				}
				SpIACommon.setVariable(ip, "$IIS_CGI_DIR$", installVal);
			}
			
			// check for apache
			String regBasePath = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\";
			// look for a specific registry location for apache 2.2,2.x, or 1.x
			installVal = SpIARegistry.getInstance(ip).readRegistry( regBasePath + "Apache2.2", "ImagePath");

			if (installVal.length() == 0) {
				installVal = SpIARegistry.getInstance(ip).readRegistry( regBasePath + "Apache2", "ImagePath");
			}

			if (installVal.length() == 0) {
				installVal = SpIARegistry.getInstance(ip).readRegistry( regBasePath + "Apache", "ImagePath");
			}

			// The ImagePath holds the quoted path of the apache binary; its install root is two levels up
			if (installVal.length() > 0)
			{
				SpIACommon.logDebugMessage("(D) SpInstallerSettings - determineWebServerSettings: Found apache binary from registry at: " + installVal);
				// Takes the text between the first and last double quote; an unquoted ImagePath
				// runs to its first space, as Windows reads it.
				String apachePath = installVal.indexOf('\"') < 0 ? installVal.split(" ")[0] : installVal.substring(installVal.indexOf('\"')+1, installVal.lastIndexOf('\"'));
				SpIACommon.logDebugMessage("(D) SpInstallerSettings - Parsed Apache Path: " + apachePath);
				File apacheBinFile = new File(apachePath);
				if (apacheBinFile.exists() == true)
				{
					// The binary is expected at <root>\bin\<exe>, so the grandparent directory is
					// the Apache root. For example, "C:\Apache2.2\bin\httpd.exe" gives
					// "C:\Apache2.2".
					installVal = apacheBinFile.getParentFile().getParent();
				}
				else
				{
					installVal = "";
				}
			}
			
			if (installVal.length() == 0) { // check in the Apache Software Foundation program files dir for 2.2
				// The path is joined by plain concatenation, so $PROGRAMS_DIR_32$ must end with a
				// separator for these folder checks to work.
				File apacheDir = new File(path + "Apache Software Foundation/Apache2.2");
				if (apacheDir.exists()) {
					installVal = apacheDir.getPath();
				}
			}

			if (installVal.length() == 0) { // check in the Apache Group program files dir for 2, 2.x
				File apacheDir = new File(path + "Apache Group/Apache2");
				if (apacheDir.exists()) {
					installVal = apacheDir.getPath();
				}
			}

			if (installVal.length() == 0) { // check in the Apache Group program files dir for 1.x
				File apacheDir = new File(path + "Apache Group/Apache");
				if (apacheDir.exists()) {
					installVal = apacheDir.getPath();
				}
			}

			if (installVal.length() != 0) {
				// Both the Apache HTML and CGI directories are derived from the one root, as its
				// htdocs and cgi-bin subfolders.
				SpIACommon.setVariable(ip, "$APACHE_HTML_DIR$", installVal + "\\htdocs");
				SpIACommon.setVariable(ip, "$APACHE_CGI_DIR$", installVal + "\\cgi-bin");
			}
		}
	}

	/**
	 * Loads any previous integration settings such as DreamWeaver and VSIP.
	 * @param ip
	 */
	private void loadIntegrationSettings (InstallerProxy ip) {
		String installVal = "";
		boolean vsipMode = false;
		
		determineWebServerSettings( ip );

		// VSIP - Determine if this installation supports VSIP integration
		boolean vs2003exists = checkAndSetVisualStudioStatus( ip, eVS.VS2003 );
		boolean vs2005exists = checkAndSetVisualStudioStatus( ip, eVS.VS2005 );
		boolean vs2008exists = checkAndSetVisualStudioStatus( ip, eVS.VS2008 );
		boolean vs2010exists = checkAndSetVisualStudioStatus( ip, eVS.VS2010 );
		boolean vs2013exists = checkAndSetVisualStudioStatus( ip, eVS.VS2013 );
		boolean vs2015exists = checkAndSetVisualStudioStatus( ip, eVS.VS2015 );
		boolean vs2017exists = checkAndSetVisualStudioStatus( ip, eVS.VS2017 );
		boolean vs2019exists = checkAndSetVisualStudioStatus( ip, eVS.VS2019 );
		boolean vs2022exists = checkAndSetVisualStudioStatus( ip, eVS.VS2022 );
		
		
		// Non-short-circuit OR is used, but every check already ran above, so each VS<n>_EXISTS
		// variable is set regardless of earlier results.
		vsipMode = vs2003exists | vs2005exists | vs2008exists | vs2010exists | vs2013exists | vs2015exists | vs2017exists | vs2019exists | vs2022exists;

		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallVSIP");
		if ( vsipMode && (installVal.equalsIgnoreCase("A") || installVal.equalsIgnoreCase("1"))) {
			// VS is installed so set vsip to install
			SpIACommon.setVariable(ip, "INT_VSIP", "1", this.eInstallerUI != InstallerUI.SILENT );
		} else {
			// VS is not installed
			SpIACommon.setVariable(ip, "INT_VSIP", "0", this.eInstallerUI != InstallerUI.SILENT );
		}

		
		// DREAMWEAVER - Determine if this installation supports DreamWeaver integration
		
		SpIACommon.setVariable(ip, "INT_DREAMWEAVER", "0", this.eInstallerUI != InstallerUI.SILENT );

		// Loop through each of the versions we defined previously, checking for existing installations
		//   Version numbers do not have an exact pattern, so we cannot loop through a range of values.  
		String[][] dwVersions = {
			// second argument, if present, is used instead of the default product name
			{ "17_0", "Dreamweaver CC 2017" },
			{ "16" },
			{ "15" },
			{ "14" },
			{ "13" },
			{ "12" },
			{ "11.5" },
			{ "11.0" },
			{ "10.0" },
		};
		
		boolean bDwFound = false;
		int iDw = 0;
		// Stops at the first Dreamweaver version found, newest first, so DW_VERSION and DW_PATH
		// describe the newest installed one.
		for( ; iDw < dwVersions.length && !bDwFound; ++iDw )
		{
			String[] dwVersion = dwVersions[iDw];
			// An entry with a second element overrides the product name used in the registry path;
			// single-element entries use "Dreamweaver".
			if( dwVersion.length > 1 )
				bDwFound = checkAndSetDreamweaverStatus( ip, dwVersion[0], dwVersion[1]);
			else
				bDwFound = checkAndSetDreamweaverStatus( ip, dwVersion[0]);
		}

		// OFFICE - Determine if this installation supports Office integration
		// Checks run from the newest Office version to the oldest; a 64-bit hit sets OFFICE_DIRECTORY to x64.
		boolean officeExists = false;
		// The order matters: the first match decides both officeExists and whether
		// OFFICE_DIRECTORY is forced to "x64". The 32-bit virtual check runs before the 64-bit
		// one.
		if( checkForOffice2016_365( ip, OSArch.x32 ) )
		{
			officeExists = true;
		}
		else if( checkForOffice2016_365( ip, OSArch.x64 ) )
		{
			SpIACommon.setVariable(ip, "OFFICE_DIRECTORY", "x64");
			officeExists = true;
		}
		else if( SpIARegistry.getInstance(ip).readSpecificRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, "SOFTWARE\\Microsoft\\Office\\16.0\\Common\\InstallRoot\\Virtual", "VirtualExcel", OSArch.x32, "OFFICE_DIRECTORY").length() != 0 )
		{
			officeExists = true;
		}
		else if( SpIARegistry.getInstance(ip).readRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Office\\16.0\\Common\\InstallRoot", "Path", "OFFICE_DIRECTORY").length() != 0 )
		{
			officeExists = true;
		}
		else if( SpIARegistry.getInstance(ip).readRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Office\\16.0\\Common\\ProductVersion", "LastProduct").length() != 0 )
		{
			// A LastProduct entry with no InstallRoot Path is taken to mean a 64-bit Office, so
			// OFFICE_DIRECTORY is set to "x64" instead of a path.
			SpIACommon.setVariable(ip, "OFFICE_DIRECTORY", "x64");
			officeExists = true;
		}
		else if( SpIARegistry.getInstance(ip).readRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Office\\15.0\\Common\\InstallRoot", "Path", "OFFICE_DIRECTORY").length() != 0 )
		{
			officeExists = true;
		}
		else if( SpIARegistry.getInstance(ip).readRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Office\\15.0\\Common\\ProductVersion", "LastProduct").length() != 0 )
		{
			SpIACommon.setVariable(ip, "OFFICE_DIRECTORY", "x64");
			officeExists = true;
		}
		else if( SpIARegistry.getInstance(ip).readRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Office\\14.0\\Common\\InstallRoot", "Path", "OFFICE_DIRECTORY").length() != 0 )
		{
			officeExists = true;
		}
		else if( SpIARegistry.getInstance(ip).readRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Office\\14.0\\Common\\ProductVersion", "LastProduct").length() != 0 )
		{
			SpIACommon.setVariable(ip, "OFFICE_DIRECTORY", "x64");
			officeExists = true;
		}
		else if( SpIARegistry.getInstance(ip).readRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Office\\12.0\\Common\\InstallRoot", "Path", "OFFICE_DIRECTORY").length() != 0 )
		{
			officeExists = true;
		}
		else if( SpIARegistry.getInstance(ip).readRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Office\\11.0\\Common\\InstallRoot", "Path", "OFFICE_DIRECTORY").length() != 0 )
		{
			officeExists = true;
		}

		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallOffice");
		// INT_OFFICE depends only on Office being detected; the DoInstallOffice value read just
		// above is not consulted.
		if (officeExists) {
			// Office is installed so set Office to install
			SpIACommon.setVariable(ip, "INT_OFFICE", "1", this.eInstallerUI != InstallerUI.SILENT );
		} else {
			// Office is not installed
			SpIACommon.setVariable(ip, "INT_OFFICE", "0", this.eInstallerUI != InstallerUI.SILENT );
		}

		// IDEA - Determine if this installation supports IDEA integration
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallIDEA");

		// Did we previously choose IDEA?
		if( installVal.equalsIgnoreCase("A") || installVal.equalsIgnoreCase("1") )
		{
			// IDEA was previously installed
			SpIACommon.setVariable(ip, "INT_IDEA", "1", this.eInstallerUI != InstallerUI.SILENT );
			SpIACommon.setVariable(ip, "IDEA_EXPANDED", "true", (this.eInstallerUI != InstallerUI.SILENT) );

			SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallIDEADirectory", "IDEA_DIR", (this.eInstallerUI != InstallerUI.SILENT) );

			// Find out the IDEA version and intelligently determine which series we'll be using.
			installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallIDEAVersion");

			String varName = "";
			
			// Intelligently determined?
			String[] ideaVersionParts = installVal.split("\\.", 2);
			
			// Only a version in "major.rest" form is parsed. "2019.3" gives INT_IDEA_2019, and
			// "9.0" falls through because 9 < MIN_IDEA_VERSION. A non-numeric major part such as
			// "11.x" makes parseInt throw, so the "11.x"/"12.x"/"13.x" branches below are reached
			// only when there is no dot.
			if( ideaVersionParts.length > 1 && Integer.parseInt(ideaVersionParts[0]) >= MIN_IDEA_VERSION )
			{ 
				varName = "INT_IDEA_" + ideaVersionParts[0];
			}

			if( varName.length() > 0 )
			{
				SpIACommon.logDebugMessage("Intelligently determined IDEA version to be: [" + ideaVersionParts[0] + "]" );
				SpIACommon.setVariable(ip, varName, "1", this.eInstallerUI != InstallerUI.SILENT );
			}
			else if( installVal.equals( "11.x" ) )
			{
				SpIACommon.setVariable(ip, "INT_IDEA_11", "1", this.eInstallerUI != InstallerUI.SILENT );
			}
			else if( installVal.equals( "12.x" ) )
			{
				SpIACommon.setVariable(ip, "INT_IDEA_12", "1", this.eInstallerUI != InstallerUI.SILENT );
			}
			else if( installVal.equals( "13.x" ) )
			{
				SpIACommon.setVariable(ip, "INT_IDEA_13", "1", this.eInstallerUI != InstallerUI.SILENT );
			}
			else
			{
				// An unrecognised stored version clears IDEA_DIR while INT_IDEA stays "1".
				SpIACommon.setVariable(ip, "IDEA_DIR", "", this.eInstallerUI != InstallerUI.SILENT );
			}
		} else {
			// IDEA was not previously installed
			SpIACommon.setVariable(ip, "INT_IDEA", "0", this.eInstallerUI != InstallerUI.SILENT );
			SpIACommon.setVariable(ip, "IDEA_EXPANDED", "false", this.eInstallerUI != InstallerUI.SILENT );
			SpIACommon.setVariable(ip, "IDEA_DIR", "", this.eInstallerUI != InstallerUI.SILENT );
		}
		
		// WINDOWS EXPLORER - Determine if this installation supports Windows Explorer integration
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallWindowsExplorer");
		// A missing value, as on a fresh install, means "0" here.
		if (installVal.equalsIgnoreCase("A") || installVal.equalsIgnoreCase("1")) {
			// WE was previously installed
			SpIACommon.setVariable(ip, "INT_EXPLORER", "1", this.eInstallerUI != InstallerUI.SILENT );
		} else {
			// WE was not previously installed
			SpIACommon.setVariable(ip, "INT_EXPLORER", "0", this.eInstallerUI != InstallerUI.SILENT );
		}

		// SCCI - Determine if this installation supports SCCI integration
		installVal = SpIARegistry.getInstance(ip).readRegistry( ZENRIBEX_HKEY + "\\Surround SCM", "DoInstallSCCI");
		// SCCI is opt-out, unlike the others: a missing or unrecognised value means "1", and only
		// "F" or "0" turns it off.
		if (installVal.equalsIgnoreCase("F") || installVal.equalsIgnoreCase("0")) {
			// SCCI was not previously installed
			SpIACommon.setVariable(ip, "INT_SCCI", "0", this.eInstallerUI != InstallerUI.SILENT );
		} else {
			// SCCI was previously installed
			SpIACommon.setVariable(ip, "INT_SCCI", "1", this.eInstallerUI != InstallerUI.SILENT );
		}

	}
	
	private boolean checkAndSetVisualStudioStatus( InstallerProxy ip, eVS ver )
	{
		// Visual Studio 2017 and later are located by SpVSFinder; older versions are detected through the registry.
		boolean found = false;
		if( ver.getVersion() >= eVS.VS2017.getVersion() )
		{
			SpVSFinder.findVSVersion( ip, ver.getVersion() );
			found = SpIACommon.getVariable( ip, String.format("VS%d_EXISTS", ver.getVersion()) ).equals( "1" );
		}
		else if( SpIARegistry.getInstance( ip ).readRegistry(String.format("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\VisualStudio\\%d.0", ver.getVersion()), "ApplicationID" ).length() != 0 )
		{
			SpIACommon.setVariable(ip, String.format("VS%d_EXISTS", ver.getVersion()), "1" );
			// Reading with a variable name also copies InstallDir into VS<n>_INSTALLDIR, for
			// example VS9_INSTALLDIR.
			SpIARegistry.getInstance(ip).readRegistry( String.format("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\VisualStudio\\%d.0", ver.getVersion()), "InstallDir", "VS"+ver.getVersion()+"_INSTALLDIR" );
			found = true;
		}
		else
		{
			SpIACommon.setVariable(ip, String.format("VS%d_EXISTS", ver.getVersion()), "0" );
		}
		return found;
	}
	
	/**
	 * Checks the virtual Office 2016/365 install root of the given architecture for Excel, Word or PowerPoint.
	 */
	private boolean checkForOffice2016_365( InstallerProxy ip, OSArch arch )
	{
		boolean found = false;
		String value = SpIARegistry.getInstance(ip).readSpecificRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, "SOFTWARE\\Microsoft\\Office\\16.0\\Common\\InstallRoot\\Virtual", "VirtualExcel", arch, "OFFICE_DIRECTORY");
		if( value.length() != 0 )
		{
			found = true;
		}
		else
		{
			value = SpIARegistry.getInstance(ip).readSpecificRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, "SOFTWARE\\Microsoft\\Office\\16.0\\Common\\InstallRoot\\Virtual", "VirtualWord", arch, "OFFICE_DIRECTORY");
			if( value.length() != 0 )
			{
				found = true;
			}
			else
			{
				value = SpIARegistry.getInstance(ip).readSpecificRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, "SOFTWARE\\Microsoft\\Office\\16.0\\Common\\InstallRoot\\Virtual", "VirtualPowerPoint", arch, "OFFICE_DIRECTORY");
				if( value.length() != 0 )
				{
					found = true;
				}	
			}
		}
	
		return found;
	}

	private boolean checkAndSetDreamweaverStatus( InstallerProxy ip, String version)
	{
		return checkAndSetDreamweaverStatus( ip, version, "Dreamweaver" ); 
	}

	/**
	 * Looks up the Dreamweaver install path in the 32-bit and then the 64-bit registry.
	 * @param ip
	 * @param version
	 * @return true if an install path was found
	 */
	private boolean checkAndSetDreamweaverStatus( InstallerProxy ip, String version,String product )
	{
		boolean found = false;
		String installPath = "";
		try
		{
			// Path to look for in registry: HKEY_LOCAL_MACHINE\SOFTWARE\Adobe\<product>\<version>\Installation, value InstallPath
			String key = String.format( "SOFTWARE\\Adobe\\%s\\%s\\Installation", product, version );
			SpIACommon.logDebugMessage( String.format( "Checking 32-bit registry for %s :: InstallPath", key ) );
			String path = SpIARegistry.getInstance( ip ).readSpecificRegistry( SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, key, "InstallPath", SpIACommon.OSArch.x32, "" );
			// The 64-bit view is checked only when the 32-bit view gave nothing, so a 32-bit
			// install wins when both exist.
			if(path == null || path.length() == 0 )
			{
				SpIACommon.logDebugMessage( String.format( "Checking 64-bit registry for %s :: InstallPath", key ) );
				path = SpIARegistry.getInstance( ip ).readSpecificRegistry( SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, key, "InstallPath", SpIACommon.OSArch.x64, "" );
			}
			installPath = path;
		}
		catch(Exception e)
		{
			// Any failure during the lookup is logged and treated as not found rather than
			// aborting the install.
			SpIACommon.logDebugMessage( "Error in 'getDreamweaverInstallPath(" + version + ")': " + e.toString() );
			e.printStackTrace();
		}	
		if( installPath != null && installPath.length() > 0 )
		{
			// Version keys use "_" where the displayed version uses ".", for example "17_0"
			// becomes "17.0".
			SpIACommon.setVariable(ip, "DW_VERSION", version.replace("_", "."), this.eInstallerUI != InstallerUI.SILENT );
			SpIACommon.setVariable(ip, "INT_DREAMWEAVER", "1", this.eInstallerUI != InstallerUI.SILENT );
			SpIACommon.setVariable(ip, "DW_PATH", installPath, this.eInstallerUI != InstallerUI.SILENT );
			found = true;
		}
		return found;
	}
	
	public String getInstallStatusMessage() {
		return "Looking for previous installer settings...";
	}

	public void uninstall(UninstallerProxy proxy) throws InstallException {
		// nothing to undo for this action

	}

	public String getUninstallStatusMessage() {
		return "";
	}

}
