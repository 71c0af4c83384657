/*
 * Reads the settings an earlier install left in the Windows registry and turns them into installer
 * variables, so the install screens open with the earlier choices. install() is the entry point.
 * It sets the program-files defaults and decides between client-only and full mode from
 * $CLIENT_ONLY$. It then parses the InstallCLIENT or Install value into an install set, a
 * component list and integration options. Next it calls GetTestTrackSettings and, for full
 * installs, GetLicenseServerSettings; each returns a map that AddVariables copies into the
 * installer. GetTestTrackSettings also calls DetermineWebServer, which merges two web-setting maps
 * with cached IIS and Apache folder lookups. Every registry read in the class goes through
 * readRegistry, which needs the ip field that install() sets.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.SpIACommon;
import com.zenribex.installers.SpIARegistry;
import com.zenribex.installers.actions.SpVSFinder;
import com.zenribex.installers.actions.scm.SpSCMValidateBitnessSetting;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Custom class for setting default settings for the TT Installer.
 * 
 */
public class TTInstallerSettings extends CustomCodeAction {

    // Track if installer has run this ZeroG session
    private static boolean installTime;

    /**
     * Handle to the installer's registry service, fetched in install(); the reads in this class go
     * through SpIARegistry, not through this handle.
     */
    private SimpleRegistryManager srm;
    /**
     * Proxy saved at the start of install(); readRegistry hands it to SpIARegistry.getInstance on
     * every call, so no registry read can happen before install() sets it.
     */
    private InstallerProxy ip;

    private Object previousValue;
    private boolean DEBUG;
    /**
     * True when $CLIENT_ONLY$ is "1" or "true". It selects the InstallCLIENT value and the reduced
     * component map, and it skips every server and License Server lookup.
     */
    private boolean bClientOnly;
    /**
     * Set from $INSTALL_64BIT$ after the bitness check in GetTestTrackSettings; it decides whether
     * the 32-bit or the 64-bit default directory becomes the visible application directory, for TT
     * and LS alike.
     */
    private boolean b64BitInstaller;
    /**
     * Becomes true only in client-only mode with $INSTALLER_UI$ equal to SILENT. In silent mode an
     * existing $APPLICATION_DIR_1$ is kept and filled only when empty, instead of being
     * overwritten.
     */
    private boolean bSilent;

    /**
     * Registry paths under HKEY_LOCAL_MACHINE for the product and License Server settings; every
     * read of them in this class uses the 32-bit registry view.
     */
    private String TT_HIVE = "SOFTWARE\\Zenribex Software\\TestTrack Pro";
    private String LS_HIVE = "SOFTWARE\\Zenribex Software\\License Server";

    private int[] installerMS_VC_Version = { 8, 0, 56336 };
    private String MS_VC_RegKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Installer\\UserData\\S-1-5-18\\Products\\b25099274a207264182f8181add555d0\\InstallProperties";
    /**
     * Holds the last line built by LogDebugMessage.
     */
    private String output;

    /**
     * The 32-bit program files folder with a trailing separator; it is the base for the 32-bit
     * default directories and for the Apache folder probe.
     */
    public String progFileDir;
    /**
     * The 64-bit counterpart of progFileDir, the base for the 64-bit default TT and LS
     * directories.
     */
    public String progFileDir64;
    /**
     * Caches for GetIISHTMLDir, GetIISScriptsDir and GetApacheDir. An empty string means not
     * looked up yet, so each lookup runs once per object, except an Apache search that found
     * nothing, which runs again on the next call.
     */
    private String IISdir = "";
    private String IISScriptsDir = "";
    private String apacheDir = "";
    /**
     * Install set name parsed from the Install value; install() copies it to $CHOSEN_INSTALL_SET$
     * only when it is non-empty.
     */
    private String strInstallSet = "";
    /**
     * Comma-separated feature names built by ReadComponentSet, for example "Client,TTServer"; they
     * are pushed as $CHOSEN_INSTALL_FEATURE_LIST$ when non-empty.
     */
    private String strComponentList = "";
    // Optional addons (VS plugin, etc) and/or Evaluation mode and/or Server Settings
    private String strIntegrationOptions = "";

    /**
     * True when the whole Install value matches strWiseInstallRegEx. It switches ParseInstallKey,
     * ReadInstallSet and ReadComponentSet to the letter-code format.
     */
    private boolean bWiseInstallKey;
    /**
     * Used with matches(), so the whole value must consist of capital letters and commas:
     * "B,AEH,V" qualifies, while "Custom,Client" does not because of its lower-case letters.
     */
    private String strWiseInstallRegEx = "([A-Z,]+)";
    /**
     * Static, so every instance shares them; each install() call overwrites them from $PROD_NAME$
     * and $COMPANY_NAME$, and they build default folders such as progFileDir + company + "\" +
     * product.
     */
    private static String m_productName = "";
    private static String m_companyName = "";

    /*
     * Pulls previous installer settings from the registry and sets them in the Installer so they can be used for recording user
     * selections.
     */
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        // Resets the flags that the parse helpers read, so values from an earlier call on the same
        // object do not carry over into this run.
        bWiseInstallKey = false;
        DEBUG = true;
        previousValue = null;

        this.ip = ip; // set installerproxy variable for this session
        installTime = true; // assume it for now

        bClientOnly = false;
        b64BitInstaller = false;
        bSilent = false;
        m_productName = ip.substitute("$PROD_NAME$");
        m_companyName = ip.substitute("$COMPANY_NAME$");
        // The trailing separator lets later concatenation, such as progFileDir + m_companyName,
        // form a path without a missing backslash.
        progFileDir = appendFileSeparator(ip.substitute("$PROGRAMS_DIR_32$"));
        if (progFileDir.equals("")) {
            progFileDir = "C:\\Program Files (x86)\\";
        }
        progFileDir64 = appendFileSeparator(ip.substitute("$PROGRAMS_DIR_64$"));
        if (progFileDir64.equals("")) {
            progFileDir64 = "C:\\Program Files\\";
        }
        // strVersion only gains a " [client]" or " [full]" tag and is logged at the end; it is not
        // stored as a variable.
        String strVersion = ip.substitute("$TTP_VERSION$");

        // Only the client-only branch checks for a silent UI, so a full installer always runs with
        // bSilent false.
        String clientInstaller = ip.substitute("$CLIENT_ONLY$");
        if ((clientInstaller != null) && (clientInstaller.length() > 0)) {
            if (clientInstaller.equals("1") || clientInstaller.equals("true")) {
                bClientOnly = true;
                strVersion = strVersion + " [client]";
                String installerUI = ip.substitute("$INSTALLER_UI$");
                LogDebugMessage("Installer UI: " + installerUI);
                if (installerUI.equals("SILENT")) {
                    bSilent = true;
                }
            }
        }

        // get handle to the registry manager service
        srm = (SimpleRegistryManager) ip.getService(SimpleRegistryManager.class);

        // The client installer parses InstallCLIENT. The full installer parses Install, but it
        // must first set bWiseInstallKey, because ParseInstallKey branches on it.
        if (bClientOnly) {
            String strInstallClient = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE, "InstallCLIENT", SpIACommon.OSArch.x32);
            ParseClientInstallKey(strInstallClient);
        } else {
            strVersion = strVersion + " [full]";
            String strInstallKey = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE, "Install", SpIACommon.OSArch.x32);
            // An empty Install value does not match, because the pattern needs at least one
            // character, so a missing key leaves bWiseInstallKey false.
            Pattern regex = Pattern.compile(strWiseInstallRegEx);
            Matcher m = regex.matcher(strInstallKey);
            if (m.matches()) {
                bWiseInstallKey = true;
            }
            ParseInstallKey(strInstallKey);
        }

        // Only non-empty parse results are pushed, so the installer's own defaults stand when no
        // earlier choice was found.
        if (strInstallSet.length() > 0) {
            ip.setVariable("$CHOSEN_INSTALL_SET$", strInstallSet);
        }

        if (strComponentList.length() > 0) {
            ip.setVariable("$CHOSEN_INSTALL_FEATURE_LIST$", strComponentList);
        }

        HashMap<String, String> settings;

        // Parse TestTrack registry entries
        settings = GetTestTrackSettings(ip);
        // The TT pass also sets b64BitInstaller and bSilent-dependent directory entries, so it
        // must run before the License Server pass.
        AddVariables(ip, settings);

        // Parse LS registry entries
        if (!bClientOnly) {
            // Must follow GetTestTrackSettings, because GetLicenseServerSettings reads
            // b64BitInstaller to choose which License Server folder becomes visible.
            settings = GetLicenseServerSettings(ip);
            AddVariables(ip, settings);
        }

        LogDebugMessage("Version Info [" + strVersion + "]");
    }

    // this compares the characters before the first dot
    public boolean CheckDBUpgradeVersion(String installed, String current) {
        // Starts at true and becomes false only when both strings have a dot after position 0 and
        // the text before it matches. For example, "17.2" against "17.5" gives false, while "16.1"
        // against "17.0", or a value with no dot, gives true. A null argument throws inside the
        // try; the exception is logged and true is returned.
        boolean bUpgradePrompt = true;
        int dotIndexInstalled = 0;
        int dotIndexCurrent = 0;

        try {
            dotIndexInstalled = installed.indexOf(".");
            dotIndexCurrent = current.indexOf(".");
            if ((dotIndexInstalled > 0) && (dotIndexCurrent > 0)) {
                String subinstalled = installed.substring(0, dotIndexInstalled);

                String subcurrent = current.substring(0, dotIndexCurrent);

                if (subinstalled.equals(subcurrent)) {
                    bUpgradePrompt = false;
                    LogDebugMessage("Upgrade Prompt: " + bUpgradePrompt);
                }
            }
        } catch (Exception e) {
            LogDebugMessage("CheckUpgrade Exception - " + e.getMessage());

        }
        return bUpgradePrompt;
    }

    // Parse entries from html search engine
    public void DetermineWebServer(InstallerProxy ip) {
        // this searches the registry for webserver settings
        final HashMap<String, String> ttServerWebSettings = GetTTWebSettings();
        // Both maps are complete before they are compared, and neither lookup writes to the
        // installer.
        final HashMap<String, String> LSWebSettings = GetLSWebSettings();

        // compare the two hashmaps and remove duplicate values from the License Server settings
        if (ttServerWebSettings.containsKey("$CGIDIR_VALUE$") && LSWebSettings.containsKey("$CGIDIR_VALUE$")) {
            LSWebSettings.remove("$CGIDIR_VALUE$");
        }
        if (ttServerWebSettings.containsKey("$CGIDIR_VALUE_APACHE$") && LSWebSettings.containsKey("$CGIDIR_VALUE_APACHE$")) {
            LSWebSettings.remove("$CGIDIR_VALUE_APACHE$");
        }
        if (ttServerWebSettings.containsKey("$CGIDIR_VALUE_IIS$") && LSWebSettings.containsKey("$CGIDIR_VALUE_IIS$")) {
            LSWebSettings.remove("$CGIDIR_VALUE_IIS$");
        }
        if (ttServerWebSettings.containsKey("$CGI_DIR_DF$") && LSWebSettings.containsKey("$CGI_DIR_DF$")) {
            LSWebSettings.remove("$CGI_DIR_DF$");
        }

        // this looks for the cgi- and html- directories for IIS
        if (GetIISHTMLDir()) {
            ttServerWebSettings.put("$IIS_DIR_HTML$", IISdir);
        }

        if (GetIISScriptsDir()) {
            ttServerWebSettings.put("$IIS_DIR_SCRIPTS$", IISScriptsDir);
        }

        // look for apache
        if (GetApacheDir()) {
            ttServerWebSettings.put("$APACHE_DIR$", apacheDir);
        }

        // The TT map is applied first. The four shared CGI keys have already been removed from the
        // LS map, and its other keys use distinct names.
        AddVariables(ip, ttServerWebSettings);
        AddVariables(ip, LSWebSettings);
    }

    // Adds settings as installer variables
    private void AddVariables(InstallerProxy ip, HashMap<String, String> settings) {
        if ((settings == null) || (settings.isEmpty()) == true) {
            return;
        }

        String setVar = "";
        String setValue = "";

        // Entries with an empty name are skipped. If setVariable throws, the loop stops and the
        // catch logs the failing entry with its value masked; entries set before it stay set.
        try {
            Set<Entry<String, String>> set = settings.entrySet();
            for (Iterator<Entry<String, String>> i = set.iterator(); i.hasNext();) {
                Entry<String, String> entry = i.next();
                setVar = entry.getKey();
                setValue = entry.getValue();

                if (!setVar.equals("")) {
                    ip.setVariable(setVar, setValue);
                    LogDebugMessage("AddVariable: [" + setVar + "][" + maskSecret(setVar, setValue) + "]");
                }
            }

        } catch (Exception e) {
            LogDebugMessage("AddVariables [" + setVar + "][" + maskSecret(setVar, setValue) + "] - " + e.getMessage());
        }
    }

    // Parse TestTrack registry entries
    private HashMap<String, String> GetTestTrackSettings(InstallerProxy ip) throws NonfatalInstallException {
        String strValue;
        HashMap<String, String> settings = new HashMap<String, String>();
        boolean bAppDirFound = false;
        String strDir32 = "";
        String strDir64 = "";

        // check for previous 32 bit installation
        String strValue32 = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE, "Install32", SpIACommon.OSArch.x32);
        if (!strValue32.isEmpty() && strValue32.equals("1")) {
            // Add/Update TT 32-bit registry key
            SpIACommon.setVariable(ip, "INSTALL_32BIT_DF", "true", !bSilent);
            SpIACommon.setVariable(ip, "INSTALL_64BIT_DF", "false", !bSilent);
        } else if (!strValue32.isEmpty() && strValue32.equals("0")) {
            // Add/Update TT 64-bit registry key
            SpIACommon.setVariable(ip, "INSTALL_32BIT_DF", "false", !bSilent);
            SpIACommon.setVariable(ip, "INSTALL_64BIT_DF", "true", !bSilent);
        } else {
            SpIACommon.setVariable(ip, "INSTALL_32BIT_DF", "false");
            SpIACommon.setVariable(ip, "INSTALL_64BIT_DF", "true");
        }

        // Runs the bitness validation action inline before $INSTALL_64BIT$ is read. If it throws,
        // the stack trace is printed and the read below still runs.
        SpSCMValidateBitnessSetting bitnessSetting = new SpSCMValidateBitnessSetting();
        try {
            bitnessSetting.install(ip);
        } catch (InstallException e1) {
            e1.printStackTrace();
        }

        // Only "1" or "true" select 64-bit; anything else, including an empty value, leaves
        // b64BitInstaller false.
        strValue = ip.substitute("$INSTALL_64BIT$");
        if ((strValue != null) && (strValue.length() > 0)) {
            if (strValue.equals("1") || strValue.equals("true")) {
                b64BitInstaller = true;
            }
        }

        // get variables from registry
        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE, "Directory", SpIACommon.OSArch.x32);
        // A stored Directory becomes both the _PREV and the _DF entry, with a trailing separator,
        // and marks an earlier install. When it is missing, _PREV is empty and _DF is progFileDir
        // + company + "\" + product.
        if (!strValue.equals("")) {
            strDir32 = strValue;
            settings.put("$32_BIT_APPLICATION_DIR_PREV$", appendFileSeparator(strDir32));
            settings.put("$32_BIT_APPLICATION_DIR_DF$", appendFileSeparator(strDir32));
            bAppDirFound = true;
        } else {
            settings.put("$32_BIT_APPLICATION_DIR_PREV$", "");
            settings.put("$32_BIT_APPLICATION_DIR_DF$", progFileDir + m_companyName + "\\" + m_productName);
        }

        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE, "Directory_64", SpIACommon.OSArch.x32);
        // Same rule for the 64-bit directory. Its value name Directory_64 is still read from the
        // 32-bit view, and a hit also sets bAppDirFound.
        if (!strValue.equals("")) {
            strDir64 = strValue;
            settings.put("$64_BIT_APPLICATION_DIR_PREV$", appendFileSeparator(strValue));
            settings.put("$64_BIT_APPLICATION_DIR_DF$", appendFileSeparator(strValue));
            bAppDirFound = true;
        } else {
            settings.put("$64_BIT_APPLICATION_DIR_PREV$", "");
            settings.put("$64_BIT_APPLICATION_DIR_DF$", progFileDir64 + m_companyName + "\\" + m_productName);
        }

        // Starts at true and drops to false only when both earlier directories are non-empty and
        // SpIACommon.pathsAreEqual reports them equal; a missing one keeps it true.
        SpIACommon.setVariable(ip, "$DIFFERENT_PREV_TTAPPLICATION_DIRS$", "true");
        if (settings.containsKey("$32_BIT_APPLICATION_DIR_PREV$") && settings.containsKey("$64_BIT_APPLICATION_DIR_PREV$")) {
            String prev32 = settings.get("$32_BIT_APPLICATION_DIR_PREV$");
            String prev64 = settings.get("$64_BIT_APPLICATION_DIR_PREV$");

            if (!prev32.equals("") && !prev64.equals("")) {
                if (SpIACommon.pathsAreEqual(prev32, prev64)) {
                    SpIACommon.setVariable(ip, "$DIFFERENT_PREV_TTAPPLICATION_DIRS$", "false");
                }
            }
        }

        // An interactive run always overwrites the visible directory with the chosen bitness
        // default, trailing slashes removed, so "D:\App\" becomes "D:\App".
        if (!bSilent) {
            if (b64BitInstaller) {
                String s64bit = settings.get("$64_BIT_APPLICATION_DIR_DF$");
                settings.put("$APPLICATION_DIR_DF$", stripTrailingSlashes(s64bit));
                settings.put("$APPLICATION_DIR_1$", stripTrailingSlashes(s64bit));
            } else {
                String s32bit = settings.get("$32_BIT_APPLICATION_DIR_DF$");
                settings.put("$APPLICATION_DIR_DF$", stripTrailingSlashes(s32bit));
                settings.put("$APPLICATION_DIR_1$", stripTrailingSlashes(s32bit));
            }
        }

        // A silent run keeps any non-empty $APPLICATION_DIR_1$. When it is empty, the run fills it
        // from the earlier directory or the default, with a trailing separator, unlike the
        // interactive branch.
        if (bSilent) {
            String appDir;
            appDir = ip.substitute("$APPLICATION_DIR_1$");
            if (appDir.equals("")) {
                if (!b64BitInstaller) {
                    // use the 32 bit app dir
                    if (!strDir32.equals("")) {
                        settings.put("$APPLICATION_DIR_1$", appendFileSeparator(strDir32));
                        LogDebugMessage("Setting AppDir1 to " + strDir32);
                    } else {
                        // Set it from the default directory
                        settings.put("$APPLICATION_DIR_1$", progFileDir + m_companyName + "\\" + m_productName + "\\");
                        LogDebugMessage("Using Default AppDir1");
                    }
                } else {
                    // use the 64 bit app dir
                    if (!strDir64.equals("")) {
                        settings.put("$APPLICATION_DIR_1$", appendFileSeparator(strDir64));
                        LogDebugMessage("Setting AppDir1 to " + strDir64);
                    } else {
                        // Set it from the default directory
                        settings.put("$APPLICATION_DIR_1$", progFileDir64 + m_companyName + "\\" + m_productName + "\\");
                        LogDebugMessage("Using Default AppDir1");
                    }
                }
            } else {
                LogDebugMessage("appdir1 = [" + appDir + "]");
            }
        }

        // An earlier directory of either bitness marks an upgrade: $NEW_INSTALL$ becomes false and
        // the update-check setting is carried over. Without one, $NEW_INSTALL$ becomes true.
        if (bAppDirFound) {
            strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE + "\\TestTrack Server", "InstallerUpdateCheckEnable",
                    SpIACommon.OSArch.x32);
            if (!strValue.equals("")) {
                settings.put("$AUTO_UPDATE$", strValue);
            }
            settings.put("$NEW_INSTALL$", "false");
        } else {
            settings.put("$NEW_INSTALL$", "true");
        }

        // Server settings are read only for the full installer. Each is copied only when present,
        // so the installer defaults stay in place for missing values.
        if (!bClientOnly) { // not a client installer
            strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE, "RUNMODE", SpIACommon.OSArch.x32);
            if (!strValue.equals("")) {
                settings.put("$TT_RUN_MODE$", strValue);
            }

            strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE, "SOAPADDRESS", SpIACommon.OSArch.x32);
            if (!strValue.equals("")) {
                settings.put("$SOAPIP_DF$", strValue);
            }

            strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE, "SOAPPORT", SpIACommon.OSArch.x32);
            if (!strValue.equals("")) {
                settings.put("$SOAPPORT_DF$", strValue);
            }

            // $B_PROMPT_UPGRADE$ is only ever set to false here, when the stored and current
            // versions share the text before the first dot; otherwise the installer's value is
            // left alone.
            strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE, "TestTrackVersion", SpIACommon.OSArch.x32);
            String crntVersion = ip.substitute("$TTP_VERSION$");
            LogDebugMessage("Check Upgrade: [" + strValue + "][" + crntVersion + "]");
            if (CheckDBUpgradeVersion(strValue, crntVersion) == false) {
                settings.put("$B_PROMPT_UPGRADE$", "false");
            }

            strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE + "\\TestTrack Server", "ServerAddress", SpIACommon.OSArch.x32);
            if (!strValue.equals("")) {
                settings.put("$IP_ADDRESS_DF$", strValue);
            }

            // A Reboot-prefixed value takes precedence, and the plain ServerPort is read only when
            // it is empty; the same pattern recurs for the License Server address and port.
            strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE + "\\TestTrack Server", "RebootServerPort", SpIACommon.OSArch.x32);
            if (strValue.equals("")) {
                strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE + "\\TestTrack Server", "ServerPort", SpIACommon.OSArch.x32);
            }
            if (!strValue.equals("")) {
                settings.put("$SERVER_PORT_DF$", strValue);
            }

            strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE + "\\TestTrack Server", "ServerDbType", SpIACommon.OSArch.x32);
            if (!strValue.equals("")) {
                settings.put("$TT_SERVER_DB_TYPE$", strValue);
            }

            strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE + "\\TestTrack Server", "ServerName", SpIACommon.OSArch.x32);
            if (!strValue.equals("")) {
                settings.put("$SERVER_NAME$", strValue);
            }

            // Get TT License Server connection values
            boolean bShowLSSettings = true;

            strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE + "\\TestTrack Server", "RebootLicenseServerAddress", SpIACommon.OSArch.x32);
            if (strValue.equals("")) {
                strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE + "\\TestTrack Server", "LicenseServerAddress", SpIACommon.OSArch.x32);
            }
            if (!strValue.equals("")) {
                settings.put("$TT_LS_ADDRESS$", strValue);

                String strPort = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE + "\\TestTrack Server", "RebootLicenseServerPort", SpIACommon.OSArch.x32);
                if (strPort.equals("")) {
                    strPort = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE + "\\TestTrack Server", "LicenseServerPort", SpIACommon.OSArch.x32);
                }
                if (!strPort.equals("")) {
                    settings.put("$TT_LS_PORT$", strPort);
                    bShowLSSettings = false;
                }
            }

            if (bShowLSSettings) {
                settings.put("$B_SHOW_LSCONN$", "true");
            }

            // DetermineWebServer writes its variables straight into the installer, not into this
            // map, so they are set before this map is applied.
            DetermineWebServer(ip);
        }

        // QA Wizard Pro
        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, "SOFTWARE\\Zenribex Software\\QA Wizard Pro", "baseDir", SpIACommon.OSArch.x32);
        // The path gets a trailing separator before it is stored.
        if (!strValue.equals("")) {
            settings.put("$QAW_APPLICATION_DIR$", appendFileSeparator(strValue));
        }

        String strVS = "SOFTWARE\\Microsoft";
        boolean bVSEnable = false;

        // VSnn_EXISTS is read back after each findVSVersion call; "1" for 17, 16 or 15, or an
        // InstallDir for 14.0, 12.0 or 11.0, turns on the checkbox.
        SpVSFinder.findVSVersion(ip, 17);
        if (SpIACommon.getVariable(ip, "VS17_EXISTS").equals("1")) {
            bVSEnable = true;
        }

        SpVSFinder.findVSVersion(ip, 16);
        if (SpIACommon.getVariable(ip, "VS16_EXISTS").equals("1")) {
            bVSEnable = true;
        }

        SpVSFinder.findVSVersion(ip, 15);
        if (SpIACommon.getVariable(ip, "VS15_EXISTS").equals("1")) {
            bVSEnable = true;
        }

        // For the older versions, a non-empty InstallDir value counts as installed; the value is
        // read twice, once by registryKeyExists and once for storing.
        if (registryKeyExists(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strVS + "\\VisualStudio\\14.0", "InstallDir", SpIACommon.OSArch.x32)) {
            settings.put("$VS_2015_INSTALLDIR", readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strVS + "\\VisualStudio\\14.0", "InstallDir", SpIACommon.OSArch.x32));
            settings.put("$VS_2015_INSTALLED$", "true");
            bVSEnable = true;
        }

        if (registryKeyExists(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strVS + "\\VisualStudio\\12.0", "InstallDir", SpIACommon.OSArch.x32)) {
            settings.put("$VS_2013_INSTALLDIR", readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strVS + "\\VisualStudio\\12.0", "InstallDir", SpIACommon.OSArch.x32));
            settings.put("$VS_2013_INSTALLED$", "true");
            bVSEnable = true;
        }

        if (registryKeyExists(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strVS + "\\VisualStudio\\11.0", "InstallDir", SpIACommon.OSArch.x32)) {
            settings.put("$VS_2012_INSTALLDIR", readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strVS + "\\VisualStudio\\11.0", "InstallDir", SpIACommon.OSArch.x32));
            settings.put("$VS_2012_INSTALLED$", "true");
            bVSEnable = true;
        }

        if (bVSEnable) {
            settings.put("$ENABLE_VS_CHECKBOX$", "true");
            // The option string begins with a comma, as in ",V" or ",VO", so indexOf(...) > 0
            // finds a letter after it. A string longer than four characters preselects nothing.
            if (!strIntegrationOptions.equals("")) {
                if ((strIntegrationOptions.length() <= 4) && (strIntegrationOptions.indexOf("V") > 0)) {
                    settings.put("$ENABLE_VS_ADDIN$", "true");
                }
            }
        }

        boolean bOutlookEnable = false;

        // Versions are tried newest first, and the search stops at the first hit; only a hit on 12
        // or 11 also sets $WARN_OLD_OUTLOOK$.
        bOutlookEnable = CheckRegistryForOutlook(ip, "16");

        if (!bOutlookEnable) {
            bOutlookEnable = CheckRegistryForOutlook(ip, "15");
        }

        if (!bOutlookEnable) {
            bOutlookEnable = CheckRegistryForOutlook(ip, "14");
        }

        if (!bOutlookEnable) {
            bOutlookEnable = CheckRegistryForOutlook(ip, "12");
            if (bOutlookEnable) {
                settings.put("$WARN_OLD_OUTLOOK$", "true");
            }
        }

        if (!bOutlookEnable) {
            bOutlookEnable = CheckRegistryForOutlook(ip, "11");
            if (bOutlookEnable) {
                settings.put("$WARN_OLD_OUTLOOK$", "true");
            }
        }

        // These go straight to the installer through setUnsetVariable rather than into the
        // returned map, and the add-in is preselected only under the same option-string rule as
        // the checkbox above.
        if (bOutlookEnable) {
            SpIACommon.setUnsetVariable(ip, "$OUTLOOK_INSTALLED$", "true");
            SpIACommon.setUnsetVariable(ip, "$ENABLE_OUTLOOK_CHECKBOX$", "true");
            if (!strIntegrationOptions.equals("")) {
                if ((strIntegrationOptions.length() <= 4) && (strIntegrationOptions.indexOf("O") > 0)) {
                    SpIACommon.setUnsetVariable(ip, "$INSTALL_OUTLOOK_ADDIN$", "true");
                }
            }
        }

        // A non-empty Install value under the matching NDP key counts as present, whatever its
        // text.
        if (GetIsDotNet35Installed()) {
            settings.put("$DOT_NET_INSTALLED$", "true");
        }

        if (GetIsDotNet4xInstalled()) {
            settings.put("$DOT_NET_4x_INSTALLED$", "true");
        }

        // Set when a value literally named "$" exists, with content, under the ttstudio
        // open-command key.
        if (registryKeyExists(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, "SOFTWARE\\Classes\\ttstudio\\shell\\open\\command", "$", SpIACommon.OSArch.x32)) {
            settings.put("$B_DELETE_DOLLAR$", "true");
        }

        // $ADD_CONNECTION$ is requested only when the current user has none of the six saved
        // client connection values.
        if (AddClientConnectionSettings()) {
            settings.put("$ADD_CONNECTION$", "true");
        }

        // Flags whether the system Path string contains the text TTPRO_APPDIR anywhere.
        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path",
                SpIACommon.OSArch.x32);
        if (!strValue.equals("")) {
            if (strValue.indexOf("TTPRO_APPDIR") >= 0) {
                settings.put("$APPDIR_IN_PATH$", "true");
            }
        }

        return settings;
    }

    /**
     * Builds the version key from strVersion + ".0", so "16" becomes "16.0". It tries
     * InstallRoot\Path, then InstallRoot\Virtual\VirtualOutlook in the 32-bit view; on a 64-bit OS
     * it repeats both in the 64-bit view, stopping at the first non-empty value.
     */
    private Boolean CheckRegistryForOutlook(InstallerProxy ip, String strVersion) throws NonfatalInstallException {
        String strOutlook = "SOFTWARE\\Microsoft";
        String strValue;
        String strGet;
        String strKey;
        boolean bOutlookEnable = false;

        strValue = strVersion + ".0";
        strGet = strOutlook + "\\Office\\" + strValue + "\\Outlook\\InstallRoot";
        strKey = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strGet, "Path", SpIACommon.OSArch.x32);
        if (strKey.equals("")) {
            strGet = strOutlook + "\\Office\\" + strValue + "\\Outlook\\InstallRoot\\Virtual";
            strKey = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strGet, "VirtualOutlook", SpIACommon.OSArch.x32);
        }

        if (SpIACommon.getOSArch() == SpIACommon.OSArch.x64) {
            if (strKey.equals("")) {
                strGet = "SOFTWARE\\Microsoft\\Office\\" + strValue + "\\Outlook\\InstallRoot";
                strKey = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strGet, "Path", SpIACommon.OSArch.x64);
            }

            if (strKey.equals("")) {
                strGet = "SOFTWARE\\Microsoft\\Office\\" + strValue + "\\Outlook\\InstallRoot\\Virtual";
                strKey = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strGet, "VirtualOutlook", SpIACommon.OSArch.x64);
            }
        }

        // Bitness is looked up separately with the same 32-bit-then-64-bit fallback, so a version
        // can be detected from its bitness even when no install path was found.
        strGet = strOutlook + "\\Office\\" + strValue + "\\Outlook";
        String strBitness = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strGet, "Bitness", SpIACommon.OSArch.x32);

        if (SpIACommon.getOSArch() == SpIACommon.OSArch.x64) {
            if ((strBitness == null) || (strBitness.equals(""))) {
                strGet = "SOFTWARE\\Microsoft\\Office\\" + strValue + "\\Outlook";
                strBitness = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strGet, "Bitness", SpIACommon.OSArch.x64);
            }
        }

        // && binds tighter than ||, so this reads as: path present, or bitness non-null and
        // non-empty. On a hit, $OUTLOOK_<n>$ gets the path, possibly empty; $OUTLOOK_VERSION$
        // gets, for example, "16.0"; and bitness "x64" sets $OUTLOOK_64BIT$.
        if (!strKey.equals("") || (strBitness != null) && !strBitness.equals("")) {
            bOutlookEnable = true;

            SpIACommon.setUnsetVariable(ip, "$OUTLOOK_" + strVersion + "$", strKey);
            SpIACommon.setUnsetVariable(ip, "$OUTLOOK_VERSION$", strValue);
            if (strBitness.equals("x64")) {
                SpIACommon.setUnsetVariable(ip, "$OUTLOOK_64BIT$", "true");
            }
        }
        return bOutlookEnable;
    }

    // Parse License Server registry entries
    private HashMap<String, String> GetLicenseServerSettings(InstallerProxy ip) {
        HashMap<String, String> settings = new HashMap<String, String>();

        String strValue;
        String strBase = "";
        String strPort = "";

        // get variables from registry
        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE, "Directory", SpIACommon.OSArch.x32);
        if (!strValue.equals("")) {
            strBase = strValue;
            settings.put("$32_BIT_LSAPPLICATION_DIR_DF$", appendFileSeparator(strBase));
            settings.put("$PREV_LS_DIR$", strBase);
        } else {
            settings.put("$32_BIT_LSAPPLICATION_DIR_DF$", progFileDir + m_companyName + "\\" + "License Server" + "\\");
        }

        // 64-bit License Server Directory
        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE, "Directory64", SpIACommon.OSArch.x32);
        // Directory64 fills $PREV_LS64_DIR$. The 64-bit default passes through
        // appendFileSeparator, which leaves its existing trailing backslash single.
        if (!strValue.equals("")) {
            settings.put("$64_BIT_LSAPPLICATION_DIR_DF$", appendFileSeparator(strValue));
            settings.put("$PREV_LS64_DIR$", strValue);
        } else {
            settings.put("$64_BIT_LSAPPLICATION_DIR_DF$", appendFileSeparator(progFileDir64 + m_companyName + "\\" + "License Server" + "\\"));
        }

        // Same rule as the TT directories: false only when both earlier LS folders exist and
        // compare equal.
        SpIACommon.setVariable(ip, "$DIFFERENT_PREV_LSAPPLICATION_DIRS$", "true");
        if (settings.containsKey("$PREV_LS_DIR$") && settings.containsKey("$PREV_LS64_DIR$")) {
            if (SpIACommon.pathsAreEqual(settings.get("$PREV_LS_DIR$"), settings.get("$PREV_LS64_DIR$"))) {
                SpIACommon.setVariable(ip, "$DIFFERENT_PREV_LSAPPLICATION_DIRS$", "false");
            }
        }

        // As for TT, an interactive run copies the bitness default, with trailing slashes
        // stripped, into the visible LS directory, and a silent run leaves it alone.
        if (!bSilent) {
            if (b64BitInstaller) {
                String s64bit = settings.get("$64_BIT_LSAPPLICATION_DIR_DF$");
                settings.put("$LSAPPLICATION_DIR_DF$", stripTrailingSlashes(s64bit));
                settings.put("$LSAPPLICATION_DIR_1$", stripTrailingSlashes(s64bit));
            } else {
                String s32bit = settings.get("$32_BIT_LSAPPLICATION_DIR_DF$");
                settings.put("$LSAPPLICATION_DIR_DF$", stripTrailingSlashes(s32bit));
                settings.put("$LSAPPLICATION_DIR_1$", stripTrailingSlashes(s32bit));
            }
        }

        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE, "RUNMODE", SpIACommon.OSArch.x32);
        if (!strValue.equals("")) {
            settings.put("$LS_RUN_MODE$", strValue);
        }

        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server", "ServerDbType", SpIACommon.OSArch.x32);
        if (!strValue.equals("")) {
            settings.put("$LS_SERVER_DB_TYPE$", strValue);
        }

        // RebootServerPort overrides ServerPort, and the chosen port fills both the default and
        // the _CONF variable.
        strPort = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server", "RebootServerPort", SpIACommon.OSArch.x32);
        if (strPort.equals("")) {
            strPort = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server", "ServerPort", SpIACommon.OSArch.x32);
        }
        if (!strPort.equals("")) {
            LogDebugMessage("LSServer_port_df - " + strPort);
            settings.put("$LSSERVER_PORT_DF$", strPort);
            settings.put("$LSSERVER_PORT_CONF$", strPort);
        }
        // Database connection values are kept as $ORIG_LS_*$ entries. The password is masked in
        // both logs, because "DBPassword" and "$ORIG_LS_DBPASSWORD$" both contain "password".
        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server", "DBUsername", SpIACommon.OSArch.x32);
        if (!strValue.equals("")) {
            settings.put("$ORIG_LS_DBUSERNAME$", strValue);
        }

        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server", "DBPassword", SpIACommon.OSArch.x32);
        if (!strValue.equals("")) {
            settings.put("$ORIG_LS_DBPASSWORD$", strValue);
        }

        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server", "DBName", SpIACommon.OSArch.x32);
        if (!strValue.equals("")) {
            settings.put("$ORIG_LS_DBNAME$", strValue);
        }

        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server", "DBHost", SpIACommon.OSArch.x32);
        if (!strValue.equals("")) {
            settings.put("$ORIG_LS_DBHOST$", strValue);
        }

        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server", "DBPort", SpIACommon.OSArch.x32);
        if (!strValue.equals("")) {
            settings.put("$ORIG_LS_DBPORT$", strValue);
        }

        strPort = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server CGI", "LicenseServerPort", SpIACommon.OSArch.x32);
        if (!strPort.equals("")) {
            settings.put("$LSCGI_PORT_DF$", strPort);
        }

        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server CGI", "LicenseServerHost", SpIACommon.OSArch.x32);
        if (strValue.equals("")) {
            strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server CGI", "LicenseServerAddress", SpIACommon.OSArch.x32);
        }
        if (!strValue.equals("")) {
            settings.put("$LS_IP_ADDRESS_DF$", strValue);
        } else {
            settings.put("$LS_IP_ADDRESS_DF$", "127.0.0.1");
        }

        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server CGI", "TimeFormat", SpIACommon.OSArch.x32);
        if (!strValue.equals("")) {
            settings.put("$LS_CGI_TIME_FORMAT$", strValue);
        }

        strValue = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server CGI", "DateFormat", SpIACommon.OSArch.x32);
        if (!strValue.equals("")) {
            settings.put("$LS_CGI_DATE_FORMAT$", strValue);
        }

        return settings;
    }

    // Get Web Server Settings for TT
    private HashMap<String, String> GetTTWebSettings() {
        String strTemp = "";
        String strWeb = "";
        String strWebDir = "";
        HashMap<String, String> settings = new HashMap<String, String>();

        // The cgi-bin value decides, further down, both the CGI directory name and the web server
        // type.
        strWeb = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE + "\\TestTrack Server", "cgi-bin", SpIACommon.OSArch.x32);

        // get html path name
        strTemp = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE + "\\TestTrack Server", "HTMLPath", SpIACommon.OSArch.x32);

        // A stored HTMLPath is flagged for deletion and also serves as the marker for cutting
        // FormsPath; without one, the marker is "ttweb", which is also reported as $HTML_PATH$.
        if ((strTemp != null) && !strTemp.equals("")) {
            settings.put("$B_DELETE_HTMLPATH$", "true");
        } else {
            strTemp = "ttweb";
        }

        String htmlpath = "";
        htmlpath = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, TT_HIVE + "\\TestTrack Server", "FormsPath", SpIACommon.OSArch.x32);

        if ((htmlpath != null) && !htmlpath.equals("")) {
            LogDebugMessage("tt html values set.");
            LogDebugMessage("- HTML value: " + htmlpath);
            // cut the embedded paths
            String[] tokens = htmlpath.split(strTemp);
            if ((tokens != null) && (tokens[0].length() > 0)) {
                htmlpath = tokens[0];
                if (htmlpath.startsWith("\"")) {
                    htmlpath = htmlpath.substring(1);
                }
                File f = new File(htmlpath);
                if (f != null) {
                    String webDir = f.getParent();
                    if ((webDir != null) && !webDir.equals("")) {
                        strWebDir = appendFileSeparator(webDir);
                        LogDebugMessage("webDir: " + strWebDir);

                    }
                }
            }
        }

        settings.put("$HTML_PATH$", strTemp);

        // If cgi-bin appears after position 0, Apache is chosen; otherwise, if "scripts" appears
        // in any case, IIS is chosen. Otherwise the text before ttcgi.exe is kept with its slashes
        // trimmed, so "/mycgi/ttcgi.exe" gives "mycgi".
        if (!strWeb.equals("")) {
            if (strWeb.indexOf("cgi-bin") > 0) {
                settings.put("$CGIDIR_VALUE_APACHE$", "cgi-bin");
            } else {
                if (strWeb.toLowerCase().indexOf("scripts") > 0) {
                    settings.put("$CGIDIR_VALUE_IIS$", "Scripts");
                } else {
                    String[] tokens = strWeb.split("ttcgi.exe");
                    if ((tokens != null) && (tokens[0].length() > 0)) {
                        strWeb = tokens[0];
                        strWeb = stripLeadingTrailingSlashes(strWeb);
                    }
                    settings.put("$CGIDIR_VALUE$", strWeb);
                }
            }
        }

        // With a web folder known, any cgi-bin in the CGI value picks APACHE and a cgi-bin
        // subfolder; otherwise IIS and a scripts subfolder. The folder is cut at the first comma
        // and fills both $CGI_DIR_DF$ and $CGI_DIR_CONF$.
        if (!strWebDir.equals("")) {
            settings.put("$WEB_DIR_SET$", "true");

            String strDir = "";
            if (strWeb.indexOf("cgi-bin") >= 0) {
                strDir = RemoveCommasFromPath(strWebDir + "\\cgi-bin", "cgi-bin default");
                strDir = appendFileSeparator(strDir);
                settings.put("$WEB_SERVER_CONF$", "APACHE");
            } else {
                strDir = RemoveCommasFromPath(strWebDir + "\\scripts", "scripts default");
                strDir = appendFileSeparator(strDir);
                settings.put("$WEB_SERVER_CONF$", "IIS");
            }

            settings.put("$CGI_DIR_DF$", strDir);
            settings.put("$CGI_DIR_CONF$", strDir);
        }

        // htmlpath is either the cut FormsPath or empty; a non-empty value is cut at its first
        // comma and fills both the default and the _CONF variable.
        if (!htmlpath.equals("")) {
            htmlpath = RemoveCommasFromPath(htmlpath, "tthtml");
            htmlpath = appendFileSeparator(htmlpath);
            settings.put("$HTML_DIR_DF$", htmlpath);
            settings.put("$HTML_DIR_CONF$", htmlpath);
        }

        return settings;
    }

    // Get Web Settings from License Server
    private HashMap<String, String> GetLSWebSettings() {
        String strTemp = "";
        String strCGI = "";
        String strWebserver = "";
        HashMap<String, String> settings = new HashMap<String, String>();

        // html directory
        strTemp = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server CGI", "DirectoryHTMLFiles", SpIACommon.OSArch.x32);
        strCGI = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, LS_HIVE + "\\License Server CGI", "DirectoryCGIScripts", SpIACommon.OSArch.x32);
        if ((strTemp != null) && !strTemp.equals("")) {
            LogDebugMessage("LS Web html values set.");
            LogDebugMessage(" - LS HTML directory: " + strTemp);
            // cut the embedded paths
            String[] tokens = strTemp.split("lsweb");
            if ((tokens != null) && (tokens[0].length() > 0)) {
                strTemp = tokens[0];
                if (strTemp.startsWith("\"")) {
                    strTemp = strTemp.substring(1);
                }
            }
        }

        // The HTML folder hints at the server: "wwwroot" suggests IIS and "htdocs" suggests
        // APACHE.
        if (!strTemp.equals("")) {
            strTemp = RemoveCommasFromPath(strTemp, "lshtml");
            strTemp = appendFileSeparator(strTemp);
            settings.put("$LS_HTML_DIR_DF$", strTemp);
            if (strTemp.indexOf("wwwroot") >= 0) {
                strWebserver = "IIS";
            } else if (strTemp.indexOf("htdocs") >= 0) {
                strWebserver = "APACHE";
            }
        }

        // A CGI folder that contains cgi-bin or scripts after position 0 overrides the server type
        // guessed from the HTML folder.
        strTemp = strCGI;
        if (!strTemp.equals("")) {
            strTemp = RemoveCommasFromPath(strTemp, "cgi-bin default");
            strTemp = appendFileSeparator(strTemp);
            settings.put("$CGI_DIR_DF$", strTemp);
            if (strCGI.indexOf("cgi-bin") > 0) {
                strWebserver = "APACHE";
                settings.put("$CGIDIR_VALUE_APACHE$", "cgi-bin");
            } else {
                if (strCGI.toLowerCase().indexOf("scripts") > 0) {
                    strWebserver = "IIS";
                    settings.put("$CGIDIR_VALUE_IIS$", "scripts");
                }
            }
        }

        // $LSWEB_CONF$ is always set: "IIS", "APACHE", or the string "false" when neither folder
        // gave a hint.
        if (strWebserver.equals("")) {
            strWebserver = "false";
        }
        settings.put("$LSWEB_CONF$", strWebserver);
        return settings;
    }

    private boolean GetIsDotNet35Installed() {
        String strNet = "SOFTWARE\\Microsoft\\NET Framework Setup\\NDP\\v3.5";
        String strTemp = "";
        boolean bNet = false;

        strTemp = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strNet, "Install", SpIACommon.OSArch.x32);
        if ((strTemp != null) && !strTemp.equals("")) {
            bNet = true;
        }
        return bNet;
    }

    /**
     * Tries v4\Full, v4\Client, v4.0\Client and v4.0\Full in that order, stopping at the first
     * non-empty Install value.
     */
    private boolean GetIsDotNet4xInstalled() {
        String strNet = "SOFTWARE\\Microsoft\\NET Framework Setup\\NDP\\v4\\Full";
        String strTemp = "";
        boolean bNet = false;

        strTemp = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strNet, "Install", SpIACommon.OSArch.x32);
        if ((strTemp != null) && !strTemp.equals("")) {
            bNet = true;
        }

        // check client install
        if (!bNet) {
            strNet = "SOFTWARE\\Microsoft\\NET Framework Setup\\NDP\\v4\\Client";
            strTemp = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strNet, "Install", SpIACommon.OSArch.x32);
            if ((strTemp != null) && !strTemp.equals("")) {
                bNet = true;
            }
        }

        // check for v4.0
        if (!bNet) {
            strNet = "SOFTWARE\\Microsoft\\NET Framework Setup\\NDP\\v4.0\\Client";
            strTemp = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strNet, "Install", SpIACommon.OSArch.x32);
            if ((strTemp != null) && !strTemp.equals("")) {
                bNet = true;
            }
        }

        // check for v4.0
        if (!bNet) {
            strNet = "SOFTWARE\\Microsoft\\NET Framework Setup\\NDP\\v4.0\\Full";
            strTemp = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, strNet, "Install", SpIACommon.OSArch.x32);
            if ((strTemp != null) && !strTemp.equals("")) {
                bNet = true;
            }
        }
        return bNet;
    }

    /**
     * Tries the "/" value under CurrentControlSet, then under ControlSet001, then the value "/,"
     * there. A failed lookup falls back to a fixed folder, so it still yields a non-empty IISdir
     * and a true result.
     */
    private boolean GetIISHTMLDir() {

        if (IISdir.equals("")) {
            String key = "SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters\\Virtual Roots";
            String value_name = "/";
            this.IISdir = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, key, value_name, SpIACommon.OSArch.x32);
            if (this.IISdir.length() == 0) {
                key = "SYSTEM\\ControlSet001\\Services\\W3SVC\\Parameters\\Virtual Roots";
                value_name = "/";
                this.IISdir = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, key, value_name, SpIACommon.OSArch.x32);
            }
            if (this.IISdir.length() == 0) {
                key = "SYSTEM\\ControlSet001\\Services\\W3SVC\\Parameters\\Virtual Roots";
                value_name = "/,";
                this.IISdir = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, key, value_name, SpIACommon.OSArch.x32);
            }

            if (this.IISdir.length() == 0) {
                LogDebugMessage("Can't find registry entries for IIS, use default strings ");
                // set default string
                this.IISdir = "C:\\inetpub\\wwwroot\\";
            } else {
                // Only a found value is cut at its first comma, so "C:\site,extra" becomes
                // "C:\site\"; the fixed default already ends with a separator.
                this.IISdir = RemoveCommasFromPath(this.IISdir, "IIS html");
                this.IISdir = appendFileSeparator(this.IISdir);
                LogDebugMessage("IIS registry keys found: " + this.IISdir);
            }
        }
        return (!this.IISdir.equals(""));
    }

    private boolean GetIISScriptsDir() {

        // Same three-step lookup with "/Scripts". Here the comma cut and the separator are also
        // applied to the fixed default, and they leave it unchanged.
        if (this.IISScriptsDir.equals("")) {
            String key = "SYSTEM\\CurrentControlSet\\Services\\W3SVC\\Parameters\\Virtual Roots";
            String value_name = "/Scripts";
            this.IISScriptsDir = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, key, value_name, SpIACommon.OSArch.x32);
            if (this.IISScriptsDir.length() == 0) {
                key = "SYSTEM\\ControlSet001\\Services\\W3SVC\\Parameters\\Virtual Roots";
                value_name = "/Scripts";
                this.IISScriptsDir = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, key, value_name, SpIACommon.OSArch.x32);
            }
            if (this.IISScriptsDir.length() == 0) {
                key = "SYSTEM\\ControlSet001\\Services\\W3SVC\\Parameters\\Virtual Roots";
                value_name = "/Scripts,";
                this.IISScriptsDir = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, key, value_name, SpIACommon.OSArch.x32);
            }

            if (this.IISScriptsDir.length() == 0) {
                LogDebugMessage("Can't find registry entries for IIS scripts ");
                // set default string
                this.IISScriptsDir = "C:\\inetpub\\Scripts\\";
            } else {
                LogDebugMessage("IIS Scripts registry keys found: " + this.IISScriptsDir);
            }
            this.IISScriptsDir = RemoveCommasFromPath(this.IISScriptsDir, "IIS scripts");
            this.IISScriptsDir = appendFileSeparator(this.IISScriptsDir);
        }
        return (!this.IISScriptsDir.equals(""));
    }

    private boolean GetApacheDir() {
        // Tries the ImagePath of four service names in turn. Quotes are removed and the text
        // before the first "bin" is kept, so "\"C:\Web\bin\server.exe\" -k run" gives "C:\Web\".
        if (this.apacheDir.equals("")) {
            String key = "SYSTEM\\CurrentControlSet\\Services\\Apache2.4";
            String value_name = "ImagePath";
            this.apacheDir = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, key, value_name, SpIACommon.OSArch.x32);
            if (this.apacheDir.length() == 0) {
                key = "SYSTEM\\CurrentControlSet\\Services\\Apache2.2";
                value_name = "ImagePath";
                this.apacheDir = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, key, value_name, SpIACommon.OSArch.x32);
            }
            if (this.apacheDir.length() == 0) {
                key = "SYSTEM\\CurrentControlSet\\Services\\Apache2";
                value_name = "ImagePath";
                this.apacheDir = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, key, value_name, SpIACommon.OSArch.x32);
            }
            if (this.apacheDir.length() == 0) {
                key = "SYSTEM\\CurrentControlSet\\Services\\Apache";
                value_name = "ImagePath";
                this.apacheDir = readRegistry(SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, key, value_name, SpIACommon.OSArch.x32);
            }

            if (this.apacheDir.length() > 0) {
                this.apacheDir = this.apacheDir.replace("\"", "");
                String tokens[] = this.apacheDir.split("bin");
                if ((tokens != null) && (tokens[0].length() > 0)) {
                    this.apacheDir = tokens[0];
                    this.apacheDir = appendFileSeparator(this.apacheDir);
                    LogDebugMessage("Apache Registry Keys found: " + this.apacheDir);
                }

                else {
                    // An ImagePath that starts with "bin" leaves an empty first token, so the
                    // result is cleared and the folder probe below runs.
                    this.apacheDir = "";
                }
            }
            // The fallback probes four fixed folders under the 32-bit program files folder. If
            // none exists, apacheDir stays empty, the method returns false, and a later call
            // searches again.
            if (this.apacheDir.length() <= 0) {
                LogDebugMessage("Apache Registry keys not found");
                File dir = new File(progFileDir + "Apache Software Foundation\\Apache2.4");
                if (!dir.exists()) {
                    dir = new File(progFileDir + "Apache Software Foundation\\Apache2.2");
                    if (!dir.exists()) {
                        dir = new File(progFileDir + "Apache Group\\Apache2");
                        if (!dir.exists()) {
                            dir = new File(progFileDir + "Apache Group\\Apache");
                        }
                    }
                }
                if (dir.exists()) {
                    this.apacheDir = appendFileSeparator(dir.getPath());
                    LogDebugMessage("Apache folder found: " + this.apacheDir);
                } else {
                    LogDebugMessage("Apache folder not found");
                    this.apacheDir = "";
                }
            }
        }
        return (!this.apacheDir.equals(""));
    }

    private String RemoveCommasFromPath(String strPath, String strDesc) {
        String resultStr = strPath;

        int commaIndex = strPath.indexOf(",");
        // The cut happens only when the comma is after position 0, so "C:\a,b" gives "C:\a", while
        // a leading comma or no comma returns the input unchanged.
        if (commaIndex > 0) {
            LogDebugMessage("comma in " + strDesc + " path: " + strPath);
            if (commaIndex < strPath.length()) {
                resultStr = strPath.substring(0, commaIndex);
                LogDebugMessage("removed comma: " + resultStr);
            }
        }
        return resultStr;
    }

    public boolean AddClientConnectionSettings() {
        boolean bConnect = false;
        String strPath = "";

        strPath = "SOFTWARE\\Zenribex Software\\TestTrack Pro";
        // All six checks must fail, so a single saved server, user name, password or numbered
        // connection under HKEY_CURRENT_USER makes the result false.
        if (!registryKeyExists(SpIARegistry.eHKEY.HKEY_CURRENT_USER, strPath + "\\TestTrack Client", "LastServer", SpIACommon.OSArch.x32)
                && !registryKeyExists(SpIARegistry.eHKEY.HKEY_CURRENT_USER, strPath + "\\TestTrack Client", "LastUserName", SpIACommon.OSArch.x32)
                && !registryKeyExists(SpIARegistry.eHKEY.HKEY_CURRENT_USER, strPath + "\\TestTrack Client", "LastPassword", SpIACommon.OSArch.x32)
                && !registryKeyExists(SpIARegistry.eHKEY.HKEY_CURRENT_USER, strPath, "ConnectionAddress1", SpIACommon.OSArch.x32)
                && !registryKeyExists(SpIARegistry.eHKEY.HKEY_CURRENT_USER, strPath, "ConnectionName1", SpIACommon.OSArch.x32)
                && !registryKeyExists(SpIARegistry.eHKEY.HKEY_CURRENT_USER, strPath, "ConnectionPort1", SpIACommon.OSArch.x32)) {

            bConnect = true;
        }

        return bConnect;
    }

    /**
     * Returns an empty string for a path that does not exist; the String overload takes that as
     * its signal to fall back to text rules.
     */
    public String appendFileSeparator(File path) {
        StringBuffer strBuff = new StringBuffer();
        if (path.exists()) {
            strBuff.append(path.getPath());
            if (strBuff.length() > 0 && strBuff.charAt(strBuff.length() - 1) != File.separatorChar) {
                strBuff.append(File.separator);
            }
        }

        return strBuff.toString();
    }

    // a method of adding a file separator to the end of a string
    public String appendFileSeparator(String path) {
        // For a path that does not exist, the separator is guessed from the text. Only "/" present
        // gives "/", only "\" present gives "\", and neither or both gives the platform separator.
        // For example, "D:\x" becomes "D:\x\" and "/opt/x" becomes "/opt/x/".
        String resultStr = appendFileSeparator(new File(path));
        if (resultStr == null || resultStr.equals("")) {
            // File object cannot evaluate. perhaps the directory is not valid on this system. just add a separator anyway.
            StringBuffer strBuff = new StringBuffer(path);
            String file_separator = File.separator;
            String devEnvFS_forward = "/";
            String devEnvFS_back = "\\";
            // default platform filesep
            file_separator = File.separator;
            // if a forward slash is present and not a backslash, assume it's a unix-path
            if (path.indexOf(devEnvFS_forward) >= 0 && path.indexOf(devEnvFS_back) < 0)
                file_separator = devEnvFS_forward;
            // if a backslash is present and not a forwardslash, assume it's a windows path
            else if (path.indexOf(devEnvFS_back) >= 0 && path.indexOf(devEnvFS_forward) < 0)
                file_separator = devEnvFS_back;

            // A path already ending in a doubled separator loses one, so "D:\x\\" becomes "D:\x\";
            // a two-character "\\" keeps both.
            if (!path.endsWith(file_separator)) {
                // does not end with a known file separator character
                strBuff.append(file_separator);
            } else if (path.endsWith(file_separator + file_separator) && path.length() > 2) { // trim 1 duplicate separator but don't
                // modify UNC paths
                strBuff.deleteCharAt(strBuff.length() - 1);
            }
            resultStr = strBuff.toString();
        }
        return resultStr;
    }

    // a method of removing file separators from the beginning and end of a string
    public String stripLeadingTrailingSlashes(String str) {
        StringBuffer strBuff = new StringBuffer();
        // After trimming, the input must still hold a character, because charAt(0) on an empty
        // buffer throws StringIndexOutOfBoundsException.
        strBuff.append(str.trim());
        // Only "/" is removed at the start, but either "/" or "\\" is removed at the end, and at
        // most one character on each side. For example, "/cgi/" gives "cgi", and "/" gives "".
        if (strBuff.charAt(0) == '/') {
            strBuff.deleteCharAt(0);
        }
        int length = strBuff.length() - 1;
        if (length >= 0 && (strBuff.charAt(length) == '/' || strBuff.charAt(length) == '\\')) {
            strBuff.deleteCharAt(length);
        }

        return strBuff.toString();
    }

    // a method of removing file separators from the end of a string
    public String stripTrailingSlashes(String str) {
        // Removes any run of trailing "/" or "\" characters, so "C:\App\\" becomes "C:\App", and a
        // string made only of slashes becomes empty.
        return str.replaceAll("[/\\\\]*$", "");
    }

    private void ParseClientInstallKey(String strKey) {
        try {
            // Only a value starting with "Custom," is parsed, using the client-only component map.
            // Any other non-empty value just clears strInstallSet, and an empty one changes
            // nothing.
            if (!strKey.equals("")) {
                strInstallSet = "";
                if (strKey.startsWith("Custom,")) {
                    ReadComponentSet(strKey, true);
                }
            }

        } catch (Exception e) {
            LogDebugMessage(e.getMessage());
        }
    }

    /**
     * Parses like the non-letter branch of ParseInstallKey but without integration options: a
     * "Custom," value fills the component list, and any other value gives the text before its
     * first comma, so "Typical,x" gives "Typical".
     */
    private void ParseInstall64Key(String strKey) {
        try {
            if (!strKey.equals("")) {
                strInstallSet = "";
                if (strKey.startsWith("Custom,")) {
                    ReadComponentSet(strKey);
                } else {
                    // read up to the first comma
                    int comma = strKey.indexOf(",");
                    if (comma > 0) {
                        strInstallSet = strKey.substring(0, comma);
                    }
                }
            }

        } catch (Exception e) {
            LogDebugMessage(e.getMessage());
        }
    }

    private void ParseInstallKey(String strKey) {
        try {
            if (!strKey.equals("")) {
                strInstallSet = "";
                int comma = 0;
                LogDebugMessage("ParseInstallKey: [" + Boolean.toString(bWiseInstallKey) + "] " + strKey);
                if (bWiseInstallKey) {
                    // Wise-style key: the first field is one install-set letter, the second holds
                    // component letters, and the third holds integration options. For example,
                    // "B,AEH,V" gives the set "Server", the components "Client,TTServer,TTCGI" and
                    // the options ",V", keeping the leading comma as the non-Wise branch does.
                    String[] strParse = strKey.split(",");
                    if ((strParse != null) && (strParse.length > 0)) {
                        ReadInstallSet(strParse[0]);
                        if (strParse.length > 1) {
                            ReadComponentSet(strParse[1]);
                        }
                        if (strParse.length > 2) {
                            // defer to VS_AddinMSI checks for correct format (Vx)
                            strIntegrationOptions = "," + strParse[2];
                        }
                    }
                } else {
                    // In the non-letter format, a "Custom," value lists component names; any other
                    // value starts with the set name, so "Server,V" gives the set "Server".
                    if (strKey.startsWith("Custom,")) {
                        ReadComponentSet(strKey);
                    } else {
                        // read up to the first comma
                        comma = strKey.indexOf(",");
                        if (comma > 0) {
                            strInstallSet = strKey.substring(0, comma);
                        }
                    }

                    // The text from the last comma on, comma included, becomes the integration
                    // options: "Custom,Client,TTServer,V" gives ",V". A value without a comma
                    // leaves the earlier options in place.
                    String integrationOptions = "";
                    comma = strKey.lastIndexOf(",");
                    if ((comma > 0)) {
                        integrationOptions = strKey.substring(comma);
                        strIntegrationOptions = integrationOptions;
                    }

                }
            }
        } catch (Exception e) {
            // Any parsing exception is only logged, so fields set before the failure keep their
            // values.
            LogDebugMessage(e.getMessage());
        }
    }

    private void ReadInstallSet(String strPat) {
        // In the letter format, A through E map to set names; any other letter leaves
        // strInstallSet as ParseInstallKey cleared it.
        if (bWiseInstallKey) {
            Map<String, String> setMap = new HashMap<String, String>();
            setMap.put("A", "Client");
            setMap.put("B", "Server");
            setMap.put("C", "SrvWeb");
            setMap.put("D", "srvSOAP");
            setMap.put("E", "Custom");
            if (setMap.containsKey(strPat)) {
                strInstallSet = setMap.get(strPat);
            }
        } else {
            // this is the case for a normal installer
            if (strPat != "Typical") {
                strInstallSet = strPat;
            }
        }
    }

    private void ReadComponentSet(String strPat) {
        ReadComponentSet(strPat, false); // assume not client only
    }

    /**
     * The client-only map holds just A and B; the full map adds D to M and O, with no C or N, so
     * those letters are dropped.
     */
    private void ReadComponentSet(String strPat, boolean bClientOnly) {
        StringBuffer strBuff = new StringBuffer();
        Map<String, String> componentMap = new HashMap<String, String>();
        // a long list of all possible component features for TT
        componentMap.put("A", "Client");
        componentMap.put("B", "ServAdmUtil");

        if (!bClientOnly) {
            componentMap.put("D", "LSAdmin");
            componentMap.put("E", "TTServer");
            componentMap.put("F", "SampleProject");
            componentMap.put("G", "LSServer");
            componentMap.put("H", "TTCGI");
            componentMap.put("I", "TTAdmin");
            componentMap.put("J", "SoloSub");
            componentMap.put("K", "SOAP");
            componentMap.put("L", "TTPubData");
            componentMap.put("M", "TTEXTCGI");
            componentMap.put("O", "restapi");
        }

        if (bWiseInstallKey) {
            char[] chars = strPat.toCharArray();
            // Walks the letters from right to left and inserts each name at the front, so the
            // output keeps the input order: "AEH" gives "Client,TTServer,TTCGI".
            for (int i = chars.length - 1; i >= 0; i--) {
                String strKey = strPat.substring(i, i + 1);
                if (componentMap.containsKey(strKey)) {
                    strBuff.insert(0, "," + componentMap.get(strKey));
                }
            }
        } else {
            String strValue = "";

            // special case separate LSCGI testing
            if (!bClientOnly) {
                // LSCGI is not in the map, so the server mode checks it separately, using the same
                // rule of a match after position 0.
                if (strPat.indexOf("LSCGI") > 0) {
                    strValue = "LSCGI";
                    strBuff.insert(0, "," + strValue);
                }
            }

            Set<Entry<String, String>> set = componentMap.entrySet();
            for (Iterator<Entry<String, String>> i = set.iterator(); i.hasNext();) {
                Entry<String, String> componentEntry = i.next();
                strValue = componentEntry.getValue();
                // A name is kept when it occurs after position 0, which the "Custom," prefix
                // ensures for listed names. Names appear in reverse of the map's iteration order,
                // not in the order of the input.
                if (strPat.indexOf(strValue) > 0) {
                    strBuff.insert(0, "," + strValue);
                }
            }
        }

        // Every entry is inserted with a leading comma; this drops the first one, e.g.
        // ",Client,TTServer" becomes "Client,TTServer"; no entry leaves it empty.
        if (strBuff.length() > 0 && strBuff.charAt(0) == ',') {
            strBuff.deleteCharAt(0);
        }
        strComponentList = strBuff.toString();
    }

    /*
     * This writes messages to the output log.
     */
    public void LogDebugMessage(String strMessage) {
        // Every message gets the "TT_IA: " prefix and is printed to standard output.
        output = "TT_IA: " + strMessage;
        System.out.println(output);
    }

    // hides values of password entries so they are not written to the log
    private String maskSecret(String name, String value) {
        // The name check ignores case, so "DBPassword" and "$ORIG_LS_DBPASSWORD$" are both masked.
        // Null or empty values are returned as they are, so a missing password still logs as
        // empty.
        if (name != null && name.toLowerCase().indexOf("password") >= 0 && value != null && value.length() > 0) {
            return "********";
        }
        return value;
    }

    public boolean registryKeyExists(SpIARegistry.eHKEY rootKey, String strKey, String value_name, SpIACommon.OSArch bitness) {
        // Here "exists" means readRegistry returned a non-null, non-empty string; a value stored
        // as empty counts as missing.
        boolean bExists = false;
        String strValue = readRegistry(rootKey, strKey, value_name, bitness);
        if (strValue != null) {
            if (strValue.length() > 0) {
                bExists = true;
            }
        }
        return bExists;
    }

    /*
     * Reads from the registry and logs the result.
     */
    public String readRegistry(SpIARegistry.eHKEY rootKey, String key, String value_name, SpIACommon.OSArch bitness) {
        // Fetches the registry helper from the saved ip on every call, so install() must have run
        // first. Any root other than HKEY_CURRENT_USER is labelled HKLM in the log, and
        // password-named values are masked.
        String regRead = SpIARegistry.getInstance(ip).readSpecificRegistry(rootKey, key, value_name, bitness);
        String strPath = "HKLM\\";
        if (rootKey == SpIARegistry.eHKEY.HKEY_CURRENT_USER) {
            strPath = "HKCU\\";
        }
        LogDebugMessage("readRegistry results: " + strPath + "\\" + key + " : " + value_name + " - [" + maskSecret(value_name, regRead) + "]\n");
        return regRead;
    }

    /*
     * Nothing to do on uninstall.
     */
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {

    }

    /**
     * Text the installer shows while install() runs.
     */
    public String getInstallStatusMessage() {
        return ("Looking for previous installer settings...");
    }

    public String getUninstallStatusMessage() {
        return "";
    }
}
