/*
 * Builds an HTML table that summarizes what the installer is about to put on the machine, and
 * stores it in the $HTML_SUMMARY$ installer variable. install reads installer variables through
 * the proxy's substitute calls and turns "1"/"true" strings into flags. It writes hex forms of the
 * server ports back as variables, then fills separate row buffers for the LS section, the main
 * product section and the web components, and joins them in a fixed order. formatHeader,
 * formatEntryRow and formatSubEntryRow each return one three-column table row. formatSubEntryRow
 * also sets the static bSubEntry flag, which install reads to decide where blank spacer rows go.
 * If anything in install throws, the summary variable is instead set to a short table holding the
 * exception text.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Enumeration;

/**
 * Custom code action run by the installer API. install builds the summary, and uninstall only
 * clears a flag. All mutable state is in static fields, so every instance in the same JVM shares
 * it.
 */
public class TTP_Summary extends CustomCodeAction {
    /**
     * Set to true by install and to false by uninstall.
     */
    private static boolean installTime;

    /**
     * Filled from $PLATFORM$ during install and compared against "win", "mac" and "linux". Any
     * other value takes the non-Windows, non-mac branches, so it gets bitness labels and the Unix
     * directory rows.
     */
    private static String platform;

    /**
     * Set to true by every formatSubEntryRow call and reset to false by install. install reads it
     * after the LS section and again before closing the table to decide whether a blank spacer
     * sub-entry row is needed.
     */
    private static boolean bSubEntry = false;

    private final String pageHead = "<table cellspacing=\"1\" cellpadding=\"0\" border=\"0\">";

    /**
     * Appended last to close the summary table on both the normal path and the exception path.
     */
    private final String pageFoot = "<br></table>";

    /**
     * Opening div for bold header rows. formatHeader uses it unless the plain flag is set.
     */
    private final String headerStyleDiv =
            "<div "
                    + "style=\"font-family:Arial,sans-serif; font-size:1em;font-weight: bold;\""
                    + ">";

    /**
     * Non-bold variant of the header div, chosen by formatHeader when plain is true, for example
     * for the "Additional Directories" headings.
     */
    private final String headerStyleDivNonBold =
            "<div "
                    + "style=\"font-family:Arial,sans-serif; font-size:1em;\""
                    + ">";

    private final String entryStyleDiv =
            "<div "
                    + "style=\"font-family:Arial,sans-serif; font-size:1em;\""
                    + ">";

    /**
     * Installer variable that receives the finished HTML, whether the build succeeds or fails.
     */
    private final String iaSummaryVariable = "$HTML_SUMMARY$";

    /**
     * Minimum visible length of entry text. Shorter text is padded with one "&nbsp;" per missing
     * character.
     */
    private final int ENTRY_LENGTH = 50;

    /**
     * Display names read at the start of install and used in almost every row. Because they are
     * static, a later install call on any instance overwrites them.
     */
    private static String m_productName = "";

    private static String m_lsProductName = "";

    public TTP_Summary() {
    }

    /**
     * Reads the install choices, derives flags and port values, and assembles the summary HTML in
     * several buffers. The buffers are then concatenated as: title header, product rows, LS rows,
     * spacer rows, footer. The whole build runs inside one try, so any exception replaces the
     * summary with an error table instead of failing the action.
     */
    public void install(InstallerProxy ip) throws InstallException {
        // get installer product name
        m_productName = ip.substitute("$PROD_NAME$");
        m_lsProductName = ip.substitute("$LS_PROD_NAME$");

        installTime = true;

        // Local flags parsed from installer variables. Each one becomes true only when its
        // variable is exactly "1" or "true", so values such as "TRUE" or "yes" leave it false.
        boolean bClientOnly = false;
        boolean bInstallDefectScribeMsi = false;
        boolean bInstall64Bit = false;
        boolean bOutlook64Bit = false;
        boolean bLsOnly = false;
        String installerTitle = "";
        String retVal = "";
        String caspolUserVar = "";
        // Cleared here because the flag is static and may still be true from an earlier call or
        // another instance.
        bSubEntry = false;

        // Create table header
        String html_table_head =
                "<table cellspacing=\"1\" cellpadding=\"0\" border=\"0\">";
        String html = html_table_head;

        try {
            installerTitle = ip.substitute("$INSTALLER_TITLE$");
            String chosen_install_feature_list = "";

            // Initialize the data for generating the summary
            retVal = ip.substitute("$CLIENT_ONLY$");
            // The null and length checks guard the equals tests. Only the exact strings "1" and
            // "true" count as set.
            if ((retVal != null) && (retVal.length() > 0)
                    && ((retVal.equals("1")) || (retVal.equals("true")))) {
                bClientOnly = true;
            }

            // for the 64-bit installer
            retVal = ip.substitute("$OUTLOOK_64BIT$");
            if ((retVal != null) && (retVal.length() > 0)
                    && ((retVal.equals("1")) || (retVal.equals("true")))) {
                bOutlook64Bit = true;
            }

            // for the 64-bit installer
            retVal = ip.substitute("$INSTALL_64BIT$");
            if ((retVal != null) && (retVal.length() > 0)
                    && ((retVal.equals("1")) || (retVal.equals("true")))) {
                bInstall64Bit = true;
            }

            // Get the chosen install feature list to determine what to print
            chosen_install_feature_list =
                ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
            // platform is assigned here and read by every later branch, and the helpers use it
            // indirectly through install. A null value would make the later equals calls throw,
            // which ends in the catch block.
            platform = ip.substitute("$PLATFORM$");

            // For a client-only install, none of these server flags are read, so both stay false.
            if (!bClientOnly) {
                if (!bInstall64Bit) {
                    retVal = ip.substitute("$TTURL_INSTALLER$");
                    if ((retVal != null) && (retVal.length() > 0)
                            && ((retVal.equals("1")) || (retVal.equals("true")))) {
                        bInstallDefectScribeMsi = true;
                    }
                }
                retVal = ip.substitute("$LS_ONLY$");
                if ((retVal != null) && (retVal.length() > 0)
                        && ((retVal.equals("1")) || (retVal.equals("true")))) {
                    bLsOnly = true;
                }
            }

            // Default server port used only when $SERVER_PORT_1$ is null or empty. The value feeds
            // only the hex variable: the server rows below print $SERVER_PORT_1$ directly.
            String port = "99";
            String ls_port = "";
            String tt_ls_port = "";

            if (!bClientOnly) {
                retVal = ip.substitute("$SERVER_PORT_1$");
                if ((retVal == null) || (retVal.length() <= 0)) {
                    retVal = "99";
                }
                port = retVal;

                // The LS port and the main server's LS port each stay empty when their variable is
                // null or empty. The fallback rules below then fill in whichever is missing.
                retVal = ip.substitute("$LSSERVER_PORT_1$");
                if ((retVal != null) && (retVal.length() > 0)) {
                    ls_port = retVal;
                }

                retVal = ip.substitute("$TT_LS_PORT$");
                if ((retVal != null) && (retVal.length() > 0)) {
                    tt_ls_port = retVal;
                }

                // If we don't have either, set both to the default value of 5100
                // If only TT LS Port is set, use that for the LS Port as well.
                // If only the LS Port is set, use that for the TT LS PORT as well.
                if ((ls_port.equals("")) && (tt_ls_port.equals(""))) {
                    tt_ls_port = "5100";
                    ls_port = tt_ls_port;
                } else if (ls_port.equals("")) {
                    ls_port = tt_ls_port;
                } else if (tt_ls_port.equals("")) {
                    tt_ls_port = ls_port;
                }
                // Hex forms are stored as new installer variables. With defaults, port "99"
                // becomes "63" and "5100" becomes "13ec". A port that is not a valid integer makes
                // parseInt throw, which sends the whole build to the catch block.
                String server_port_hex = ConvertPortNumberToHex(port);
                String lsserver_port_hex = ConvertPortNumberToHex(ls_port);
                String tt_ls_port_hex = ConvertPortNumberToHex(tt_ls_port);

                ip.setVariable("$SERVER_PORT_HEX$", server_port_hex);
                ip.setVariable("$LSSERVER_PORT_HEX$", lsserver_port_hex);
                ip.setVariable("$TT_LS_PORT_HEX$", tt_ls_port_hex);
            }
            // envRows collects the main product rows, webRows the web component rows, and lsRows
            // the LS feature rows. pRows and lsSummary are the assembled product and LS sections
            // that end up in the final HTML.
            StringBuffer envRows = new StringBuffer();
            StringBuffer webRows = new StringBuffer();
            StringBuffer pRows = new StringBuffer();
            StringBuffer lsRows = new StringBuffer();
            StringBuffer lsSummary = new StringBuffer();
            String runStr = "";
            // Becomes true when an LS server or admin row is written. Off Windows, that adds the
            // LS directory block.
            boolean lsPrinted = false;

            // License Server
            if (!bClientOnly) {
                if (chosen_install_feature_list.indexOf("LSServer") >= 0) {
                    String lsBootStr = "";
                    // The run-mode suffix is set only on Windows: "1" or "B" gives " as a
                    // service", and any other value gives " as an application". Elsewhere runStr
                    // stays "", so the port row has no suffix. runStr is shared with the main
                    // server section, which overwrites it on Windows.
                    if (platform.equals("win")) {

                        if ((ip.substitute("$LS_RUN_MODE$").equals("1"))
                                || (ip.substitute("$LS_RUN_MODE$").equals("B"))) {
                            runStr = " as a service";
                        } else {
                            runStr = " as an application";
                        }
                    } else {
                        if (ip.substitute("$LSBOOT$").equals("1")) {
                            lsBootStr = "true";
                        } else {
                            lsBootStr = "false";
                        }
                    }

                    // The feature list is tested with indexOf, so any chosen feature whose name
                    // contains "LSServer" also matches.
                    lsPrinted = true;

                    if (platform.equals("mac")) {
                        lsRows.append(formatEntryRow(m_lsProductName
                                        + " on port "
                                        + ls_port
                                        + runStr));
                    } else {
                        // Outside mac, the row names the bitness from bInstall64Bit. On mac it
                        // never does.
                        if (bInstall64Bit) {
                            lsRows.append(formatEntryRow(m_lsProductName
                                            + " (64-bit) "
                                            + "on port "
                                            + ls_port
                                            + runStr));
                        } else {
                            lsRows.append(formatEntryRow(m_lsProductName
                                            + " (32-bit) "
                                            + "on port "
                                            + ls_port
                                            + runStr));
                        }
                    }

                    // This is for the Linux bootstrap
                    if (platform.equals("linux")) {
                        lsRows.append(formatSubEntryRow(m_lsProductName
                                        + " start at boot: "
                                        + lsBootStr));
                    }
                }

                // The admin utility row is added independently of the server row, so either one
                // alone is enough to produce the LS section.
                if (chosen_install_feature_list.indexOf("LSAdmin") >= 0) {
                    if (platform.equals("mac")) {
                        lsRows.append(formatEntryRow(m_lsProductName
                                        + " Admin Utility "));
                    } else {
                        if (bInstall64Bit) {
                            lsRows.append(formatEntryRow(m_lsProductName
                                            + " Admin Utility (64-bit) "));
                        } else {
                            lsRows.append(formatEntryRow(m_lsProductName
                                            + " Admin Utility (32-bit) "));
                        }
                    }
                    lsPrinted = true;
                }

                // The LS section header and directory are emitted only when at least one LS row
                // exists. Otherwise, LS web components print under their own header with no
                // install-directory line.
                if (lsRows.length() > 0) {
                    // When the whole install is LS-only, the "Installing <name> <version>" header
                    // is skipped, because the installer title header written at the end already
                    // names the product. Only 64-bit non-mac installs add "(64-bit)" to the
                    // header, and 32-bit adds nothing.
                    if (bLsOnly == false) {
                        String lsversion = ip.substitute("$LS_VERSION$");
                        if (platform.equals("mac")) {
                            lsSummary.append(formatHeader("Installing "
                                            + m_lsProductName
                                            + " "
                                            + lsversion));
                        } else {
                            if (bInstall64Bit) {
                                lsSummary.append(formatHeader("Installing "
                                                + "(64-bit) "
                                                + m_lsProductName
                                                + " "
                                                + lsversion));
                            } else {
                                lsSummary.append(formatHeader("Installing "
                                                + m_lsProductName
                                                + " "
                                                + lsversion));
                            }
                        }
                    }
                    // MakeDriveLetterUpper capitalises a leading letter, so a Windows path such as
                    // "c:\..." shows as "C:\...".
                    lsSummary.append(formatHeader(" in "
                                    + MakeDriveLetterUpper(ip
                                    .substitute("$LSAPPLICATION_DIR_1$"))));
                    lsSummary.append(lsRows.toString());
                }
                // Outside Windows, the Unix command and log directories are listed only if an LS
                // server or admin row was printed.
                if (!(platform.equals("win")) && (lsPrinted == true)) {
                    lsSummary.append(formatHeader(" "));
                    lsSummary.append(formatHeader(
                            "Additional License Server Directories", true));
                    lsSummary.append(formatEntryRow("Unix Command Directory: "
                                    + ip.substitute("$LSBINARY_DIR_1$")));
                    lsSummary.append(formatEntryRow("Log file directory: "
                                    + ip.substitute("$LSLOGFILE_DIR_1$")));
                }

                // LS web components add a blank header, a section header, two utility rows, a
                // connection line and two directory sub-rows.
                if (chosen_install_feature_list.indexOf("LSCGI") >= 0) {
                    lsSummary.append(formatHeader(" "));
                    lsSummary.append(formatHeader(m_lsProductName
                            + " Web Components"));

                    // The LS Web Components row
                    if (platform.equals("mac")) {
                        lsSummary.append(formatEntryRow(m_lsProductName
                                        + " CGI Configuration Utility "));
                    } else {
                        if (bInstall64Bit) {
                            lsSummary.append(formatEntryRow(m_lsProductName
                                            + " CGI (64-bit) "
                                            + "Configuration Utility "));
                        } else {
                            lsSummary.append(formatEntryRow(m_lsProductName
                                            + " CGI (32-bit) "
                                            + "Configuration Utility "));
                        }
                    }
                    if (platform.equals("mac")) {
                        lsSummary.append(formatEntryRow(m_lsProductName
                                        + " Web Admin Utility"));
                    } else {
                        if (bInstall64Bit) {
                            lsSummary.append(formatEntryRow(m_lsProductName
                                            + " Web Admin Utility (64-bit)"));
                        } else {
                            lsSummary.append(formatEntryRow(m_lsProductName
                                            + " Web Admin Utility (32-bit)"));
                        }
                    }

                    // The connection text is split over two undashed entry rows: " connecting to
                    // <name> at " followed by " IP address: <ip>:<port>".
                    lsSummary.append(formatEntryRow(" connecting to "
                                    + m_lsProductName
                                    + " at ",
                            false));
                    // When the CGI port variable is null or empty, it falls back to the resolved
                    // LS port. For example, an unset $LSCGI_PORT_1$ with no LS ports set shows
                    // ":5100".
                    String portStr = ip.substitute("$LSCGI_PORT_1$");
                    if ((portStr == null) || (portStr.equals(""))) {
                        portStr = ls_port;
                    }

                    lsSummary.append(formatEntryRow(" IP address: "
                                    + ip.substitute("$LS_IP_ADDRESS_1$")
                                    + ":"
                                    + portStr,
                            false));

                    lsSummary.append(formatSubEntryRow("CGI Directory: "
                                    + MakeDriveLetterUpper(
                                    ip.substitute("$CGI_DIR_1$"))));

                    lsSummary
                            .append(formatSubEntryRow("HTML Directory: "
                                            + MakeDriveLetterUpper(ip
                                            .substitute("$LS_HTML_DIR_1$"))));

                }

                // If no sub-entry row was written in the LS section, a blank undashed sub-entry is
                // added as a spacer, which sets bSubEntry to true again. Otherwise the flag is
                // reset, so the end-of-table check only sees rows written after this point.
                if (bSubEntry == false) {
                    lsSummary.append(formatSubEntryRow("", false));
                } else {
                    bSubEntry = false;
                }
            }
            // Becomes true when any main server, client or admin utility row is written. Off
            // Windows, that adds the "Additional Directories" block.
            boolean ttPrinted = false;
            if (!bClientOnly) {
                // TestTrack Server
                if (chosen_install_feature_list.indexOf("TTServer") >= 0) {
                    String serverBootStr = "";
                    if (platform.equals("win")) {

                        if ((ip.substitute("$TT_RUN_MODE$").equals("1"))
                                || (ip.substitute("$TT_RUN_MODE$").equals("B")))
                        {
                            runStr = " as a service";
                        } else {
                            runStr = " as an application";
                        }

                    } else {
                        if (ip.substitute("$TTPBOOT$").equals("1")) {
                            serverBootStr = "true";
                        } else {
                            serverBootStr = "false";
                        }
                    }

                    ttPrinted = true;
                    // These rows print $SERVER_PORT_1$ unchanged rather than the defaulted port,
                    // so an empty variable shows an empty port. runStr here is the value set in
                    // the Windows branch just above, and it is empty elsewhere.
                    if (platform.equals("mac")) {
                        envRows.append(formatEntryRow(m_productName
                                + " Server on port "
                                + ip.substitute("$SERVER_PORT_1$")
                                + runStr));
                    } else {
                        if (bInstall64Bit) {
                            envRows.append(formatEntryRow(m_productName
                                    + " Server (64-bit) on port "
                                    + ip.substitute("$SERVER_PORT_1$")
                                    + runStr));
                        } else {
                            envRows.append(formatEntryRow(m_productName
                                    + " Server (32-bit) on port "
                                    + ip.substitute("$SERVER_PORT_1$")
                                    + runStr));
                        }
                    }

                    // The boot sub-row appears only on Linux. On mac, a $MACOS_VER$ of "1" adds a
                    // 32-bit mode row instead.
                    if (platform.equals("linux")) {
                        envRows.append(formatSubEntryRow(m_productName
                                + " Server start at boot: "
                                + serverBootStr));
                    } else if (platform.equals("mac")) {
                        retVal = ip.substitute("$MACOS_VER$");
                        if (retVal != null && retVal.equals("1")) {
                            envRows.append(formatSubEntryRow(m_productName
                                    + " Server 32-bit Mode: true"));
                        }

                    }

                    // The LS connection line is shown only when the LS server is not also being
                    // installed. It uses tt_ls_port after the fallback rules, so it reads ":5100"
                    // when neither LS port was given.
                    if (chosen_install_feature_list.indexOf("LSServer") < 0) {
                        envRows.append(formatSubEntryRow("License Server Connection: "
                                + ip.substitute(
                                "$TT_LS_ADDRESS$")
                                + ":"
                                + tt_ls_port));

                    }
                    // Only an exact "1" reports auto update as enabled.
                    String autoupdate = "Not Enabled";
                    if (
                            ip.substitute("$AUTO_UPDATE$").equals("1")) {
                        autoupdate = "Enabled";
                    }

                    envRows.append(
                            formatSubEntryRow("Auto Update Check: "
                                    + autoupdate));
                }
            }

            // TestTrack Client
            if (chosen_install_feature_list.indexOf("Client") >= 0) {
                // The client rows are not limited to non-client-only installs, so a client-only
                // install still lists the client and its Windows sub-rows.
                if (platform.equals("mac")) {
                    envRows.append(formatEntryRow(m_productName + " Client "));
                } else {
                    if (bInstall64Bit) {
                        envRows.append(formatEntryRow(m_productName
                                + " Client (64-bit) "));
                    } else {
                        envRows.append(formatEntryRow(m_productName
                                + " Client (32-bit) "));
                    }
                }
                ttPrinted = true;

                // Integration and add-in sub-rows are Windows-only, and each is shown only when
                // its variable is exactly "true".
                if (platform.equals("win")) {
                    String enableVisualStudio =
                            ip.substitute("$ENABLE_VS_ADDIN$");
                    String enableOutlook =
                            ip.substitute("$INSTALL_OUTLOOK_ADDIN$");
                    if ((enableVisualStudio != null) && enableVisualStudio
                            .equals("true")) {
                        envRows.append(formatSubEntryRow(
                                "Visual Studio integration (32-bit) "));
                    }
                    if ((enableOutlook != null) && enableOutlook
                            .equals("true")) {
                        // The scope label becomes "Current User" when $CASPOL_CMD_LEVEL$ contains
                        // "Current". Any other value, including empty or null, shows "All Users".
                        caspolUserVar = ip.substitute("$CASPOL_CMD_LEVEL$");
                        if ((caspolUserVar != null) && (caspolUserVar
                                .length() != 0)) {
                            if (caspolUserVar.indexOf("Current") >= 0) {
                                caspolUserVar = "Current User";
                            } else {
                                caspolUserVar = "All Users";
                            }
                        } else {
                            caspolUserVar = "All Users";
                        }
                        // The add-in row's bitness follows bOutlook64Bit, not bInstall64Bit, so it
                        // can differ from the client row.
                        if (bOutlook64Bit) {
                            envRows.append(formatSubEntryRow("Outlook Add-in (64-bit) "
                                            + "[" + caspolUserVar + "] "));
                        } else {
                            envRows.append(formatSubEntryRow("Outlook Add-in (32-bit) "
                                            + "[" + caspolUserVar + "] "));
                        }
                    }

                    // A null version shows the row with a trailing space and no number.
                    String installDefectScribe =
                            ip.substitute("$INSTALL_DS_MSI$");
                    if (installDefectScribe != null && installDefectScribe
                            .equals("true")) {
                        String dsver =
                            ip.substitute("$DS_VERSION$");
                        if (dsver == null)
                        {
                            dsver = "";
                        }
                        envRows.append(formatSubEntryRow("Defect Scribe " + dsver));
                    }
                }
            }

            // TestTrack Server Admin Utility
            if (chosen_install_feature_list.indexOf("ServAdmUtil") >= 0) {
                if (platform.equals("mac")) {
                    envRows.append(formatEntryRow(m_productName
                            + " Server Admin Utility "));
                } else {
                    if (bInstall64Bit) {
                        envRows.append(formatEntryRow(m_productName
                                + " Server Admin Utility (64-bit) "));
                    } else {
                        envRows.append(formatEntryRow(m_productName
                                + " Server Admin Utility (32-bit) "));
                    }
                }
                ttPrinted = true;
            }

            if (!bClientOnly) {
                //sample project
                if (chosen_install_feature_list.indexOf("SampleProject") >= 0) {
                    // Both templates are always listed when the sample feature is chosen. An
                    // "already exists" note takes precedence. The "add using the admin utility"
                    // note appears only when the template is absent and $TTSERVDB_EXISTS$ is
                    // "true".
                    boolean ttservdb_exists = false;
                    retVal = ip.substitute("$TTSERVDB_EXISTS$");
                    if ((retVal != null) && (retVal.equals("true"))) {
                        ttservdb_exists = true;
                    }

                    envRows.append(formatEntryRow("Traditional Template"));
                    retVal = ip.substitute("$SAMPLE_PROJECT_EXISTS$");
                    if ((retVal != null) && (retVal.equals("true"))) {
                        envRows.append(formatSubEntryRow("The Traditional Template already exists and will not be installed", false));
                    } else if (ttservdb_exists) {
                        envRows.append(formatSubEntryRow("The Traditional Template must be added using the admin utility", false));
                    }

                    envRows.append(formatEntryRow("Scrum Template"));
                    retVal = ip.substitute("$AGILE_PROJECT_EXISTS$");
                    if ((retVal != null) && (retVal.equals("true"))) {
                        envRows.append(formatSubEntryRow("The Scrum Template already exists and will not be installed", false));
                    } else if (ttservdb_exists) {
                        envRows.append(formatSubEntryRow("The Scrum Template must be added using the admin utility", false));
                    }
                }
            }

            if (!bClientOnly) {
                //REST service
                if (chosen_install_feature_list.indexOf("restapi") >= 0) {
                    // When the REST configuration already exists, only the REST row is listed,
                    // without its address, port or server connection.
                    boolean skipDisplay = false;
                    retVal = ip.substitute("$REST_API_CONF_EXISTS$");
                    if ((retVal != null) && (retVal.length() > 0)
                            && ((retVal.equals("1")) || (retVal
                            .equals("true")))) {
                        skipDisplay = true;
                    }

                    // Unlike the other entries, the REST row always names its bitness, even on
                    // mac.
                    if (bInstall64Bit) {
                        envRows.append(formatEntryRow(m_productName
                                + " REST API (64-bit) "));
                    } else {
                        envRows.append(formatEntryRow(m_productName
                                + " REST API (32-bit) "));
                    }

                    if (!skipDisplay) {
                        envRows.append(formatSubEntryRow("IP address: "
                                + ip.substitute("$REST_API_IP_1$")));

                        envRows.append(formatSubEntryRow("Port: "
                                + ip.substitute("$REST_API_PORT_1$")));

                        // The server connection is shown only when the main server is not
                        // installed alongside. It uses $IP_ADDRESS_1$ and the raw $SERVER_PORT_1$.
                        if (chosen_install_feature_list.indexOf("TTServer")
                                < 0) {

                            envRows.append(
                                    formatSubEntryRow("connecting to "
                                            + m_productName + " Server at "));
                            envRows.append(formatSubEntryRow(" IP address: "
                                    + ip.substitute("$IP_ADDRESS_1$")
                                    + ":"
                                    + ip.substitute("$SERVER_PORT_1$"),
                                    false));
                        }
                    }
                }
            }

            // The directory header is emitted before the rows.
            if (envRows.length() > 0) {
                pRows.append(formatHeader(" in "
                                + MakeDriveLetterUpper(
                                ip.substitute("$APPLICATION_DIR_1$"))));
                pRows.append(envRows.toString());
            } else {
                // With no product rows, the install-directory header is still written when the
                // TTURL feature or the URL-installer flag is set, so that choice still shows where
                // files go.
                if ((chosen_install_feature_list.indexOf("TTURL") >= 0)
                        || (bInstallDefectScribeMsi == true)) {
                    pRows.append(formatHeader(" in "
                                    + MakeDriveLetterUpper(ip.substitute(
                                                    "$APPLICATION_DIR_1$"))));
                }
            }

            // Off Windows, the product's Unix command and log directories follow, if any server,
            // client or admin utility row was printed.
            if (!(platform.equals("win")) && (ttPrinted == true)) {
                pRows.append(formatHeader(" "));
                pRows.append(formatHeader("Additional Directories", true));
                pRows.append(formatEntryRow("Unix Command Directory: "
                                + ip.substitute("$BINARY_DIR_1$")));
                pRows.append(formatEntryRow("Log File Directory: "
                                + ip.substitute("$LOGFILE_DIR_1$")));
            }
            if (!bClientOnly) {
                boolean bStandAlone = true;
                // Bitness suffix shared by the non-mac web rows. Each matching feature below
                // clears bStandAlone, except the source control provider CGI.
                String sBits = bInstall64Bit ? "(64-bit) " : "(32-bit) ";
                // TestTrack Web Client
                if (chosen_install_feature_list.indexOf("TTCGI") >= 0) {
                    if (platform.equals("mac")) {
                        webRows.append(formatEntryRow(m_productName
                                + " Web Client "));
                    } else {
                        webRows.append(formatEntryRow(m_productName
                                + " Web Client " + sBits));
                    }
                    bStandAlone = false;
                }

                // TestTrack Web Server Admin
                if (chosen_install_feature_list.indexOf("TTAdmin") >= 0) {
                    if (platform.equals("mac")) {
                        webRows.append(formatEntryRow(m_productName
                                + " Web Server Admin "));
                    } else {
                        webRows.append(formatEntryRow(m_productName
                                + " Web Server Admin " + sBits));
                    }
                    bStandAlone = false;
                }

                // SoloSubmit
                if (chosen_install_feature_list.indexOf("SoloSub") >= 0) {
                    if (platform.equals("mac")) {
                        webRows.append(formatEntryRow("SoloSubmit "));
                    } else {
                        webRows.append(formatEntryRow("SoloSubmit " + sBits));
                    }
                    bStandAlone = false;
                }

                // TestTrack Source Control Provider
                if (chosen_install_feature_list.indexOf("TTEXTCGI") >= 0) {
                    // This feature leaves bStandAlone untouched. If it is the only web component
                    // chosen, the server connection and HTML directory rows are omitted below.
                    if (platform.equals("mac")) {
                        webRows.append(formatEntryRow(m_productName
                                + " Source Control Provider CGI "));
                    } else {
                        webRows.append(formatEntryRow(m_productName
                                + " Source Control Provider CGI " + sBits));
                    }
                }

                // TestTrack/TTAI Published Data Server
                if (chosen_install_feature_list.indexOf("PubData") >= 0) {
                    if (platform.equals("mac")) {
                        webRows.append(formatEntryRow(m_productName
                                + " Published Data Server (CGI) "));
                    } else {
                        webRows.append(formatEntryRow(m_productName
                                + " Published Data Server (CGI) " + sBits));
                    }
                    bStandAlone = false;
                }

                // TestTrack SOAP SDK
                if (chosen_install_feature_list.indexOf("SOAP") >= 0) {
                    bStandAlone = false;
                    if (platform.equals("mac")) {
                        webRows.append(formatEntryRow(m_productName
                                + " SOAP SDK "));
                    } else {
                        webRows.append(formatEntryRow(m_productName
                                + " SOAP SDK " + sBits));
                    }
                    webRows.append(
                            formatSubEntryRow("WSDL Directory: "
                                    + MakeDriveLetterUpper(
                                    ip.substitute("$HTML_DIR_1$"))));
                    webRows.append(formatSubEntryRow(
                                    "SOAP URL: "
                                            + ip.substitute("$FULL_URL$")));
                }

                // The web section is built from webRows.
                if (webRows.length() > 0) {
                    // If previous section is not empty, add a white space
                    if (envRows.length() > 0) {
                        // The blank header separates the web section from the product rows only
                        // when product rows exist.
                        pRows.append(formatHeader(" "));
                    }

                    pRows.append(formatHeader(
                            m_productName + " Web Components"));

                    // The connection lines are written before the web rows, so they appear
                    // directly under the "Web Components" header.
                    if (bStandAlone == false) {
                        pRows.append(formatEntryRow(
                                " connecting to "
                                + m_productName
                                + " Server at ",
                                false));
                        pRows.append(formatEntryRow(
                                " IP address: "
                                + ip.substitute("$IP_ADDRESS_1$")
                                + ":"
                                + ip.substitute("$SERVER_PORT_1$"), false));
                    }

                    pRows.append(webRows.toString());

                    // The CGI directory is listed for any web component, including the standalone
                    // source control CGI.
                    pRows.append(formatSubEntryRow(
                            "CGI Directory: "
                                    + MakeDriveLetterUpper(
                                    ip.substitute("$CGI_DIR_1$"))));

                    // The HTML directory and, off Windows, the short date format are shown only
                    // when some component other than the source control CGI was chosen.
                    if (bStandAlone == false) {
                        pRows.append(formatSubEntryRow(
                                "HTML Directory: "
                                        + MakeDriveLetterUpper(
                                        ip.substitute("$HTML_DIR_1$"))));

                        // Only printed on non-Windows platforms
                        if (!platform.equals("win")) {
                            pRows.append(formatSubEntryRow(
                                    "Short Date Format: "
                                        + ip.substitute(
                                            "$SHORT_DATE_FORMAT_1$")));
                        }
                    }
                }
            }

            // Display the results set in the above routines
            html = html + formatHeader("Installing " + installerTitle);
            // The product section comes first, even though the LS section was built earlier. pRows
            // and lsSummary are appended through their toString.
            if (pRows.length() > 0) {
                html = html + pRows;
            }

            // The LS Section
            if (!bClientOnly) {
                // The spacer header goes in only when a product section precedes the LS section.
                if (pRows.length() > 0) {
                    html = html + formatHeader(" ");
                }
                if (lsSummary.length() > 0) {
                    html = html + lsSummary;
                }
            }

            // Adds a closing blank sub-entry when no sub-entry row has been written since
            // bSubEntry was last cleared. Formatting a sub-entry earlier in the build suppresses
            // it.
            if (bSubEntry == false) {
                html = html + formatSubEntryRow("", false);
            }

            html = html + formatHeader(" ");
            html = html + pageFoot;

            // Print out the installer variables and the summary for debugging purposes
            Enumeration enumvars = ip.getVariables();
            String currentVar;
            // Writes every installer variable with its substituted value to standard output,
            // followed by the final HTML.
            while (enumvars.hasMoreElements()) {
                currentVar = (String) enumvars.nextElement();
                System.out.println("\t" + currentVar + "="
                        + ip.substitute("$" + currentVar + "$"));
            }
            System.out.println("TT_IA[SUMMARY]: \n" + html);

            // Set the Install Anywhere variable to our results.
            ip.setVariable(iaSummaryVariable, html);
        } catch (Exception e) {
            // The fallback table carries a heading and one entry row with the exception message.
            // It is stored in the same summary variable, so the summary page still gets a value.
            System.out.println("TT_IA[SUMMARY EXCEPTION]: " + e.getMessage());
            html_table_head =
                    "<table cellspacing=\"1\" cellpadding=\"0\" border=\"0\">";
            html = html_table_head;
            html += formatHeader("An exception was encountered creating summary");
            // getMessage() can be null; the exception's own text stands in for it then.
            html += formatEntryRow(e.getMessage() != null ? e.getMessage() : e.toString());
            html += pageFoot;
            ip.setVariable(iaSummaryVariable, html);
        }
    }

    /**
     * Status text the installer API shows while install runs.
     */
    public String getInstallStatusMessage() {
        return "Building install summary...";
    }

    /**
     * Uninstall builds nothing and only records that the action is not running at install time.
     */
    public void uninstall(UninstallerProxy uninstallerProxy)
            throws InstallException {
        installTime = false;
    }

    /**
     * Concatenates two empty literals, so the uninstall status text is empty.
     */
    public String getUninstallStatusMessage() {
        return "" + "";
    }

    /**
     * Bold header row. Passing " " produces the blank spacer row used between sections.
     */
    public String formatHeader(String headerText) {
        return formatHeader(headerText, false);
    }

    /**
     * Wraps the text in the bold or non-bold div and places it in a single cell spanning all three
     * table columns. The parameter is reused as the output string.
     */
    public String formatHeader(String headerText, boolean plain) {
        StringBuffer textBuf = new StringBuffer();
        if (plain) {
            textBuf.append(headerStyleDivNonBold);
        } else {
            textBuf.append(headerStyleDiv);
        }
        textBuf.append(headerText);
        headerText = "<tr><td colspan=3>";
        headerText += textBuf.toString();
        headerText += "</div></td></tr>";

        return headerText;
    }

    /**
     * Dashed entry row, the default form used for most items.
     */
    public String formatEntryRow(String entryText) {
        return formatEntryRow(entryText, true);
    }

    /**
     * Builds a two-cell row: a narrow right-aligned cell holding two non-breaking spaces and an
     * optional " - " bullet, then the text in a cell spanning the other two columns. A null
     * entryText makes the buffer constructor throw.
     */
    public String formatEntryRow(String entryText, boolean dash) {
        String bullet = "";
        if (dash) {
            bullet = " - ";
        }
        StringBuffer textBuf = new StringBuffer(entryText);
        int start = entryText.length();

        // Pads short entries with non-breaking spaces up to 50 characters so the table cells keep
        // a minimum width. Entries of 50 characters or more get no padding and are not truncated.
        // For example, a 20-character entry gets 30 "&nbsp;" added.
        for (int i = start; i < ENTRY_LENGTH; i++) {
            textBuf.append("&nbsp;");
        }

        StringBuffer row = new StringBuffer("<tr>");
        row.append("<td VALIGN=\"top\" ALIGN=\"right\" ");
        row.append("WIDTH=\"10\"><div style=");
        row.append("\"font-family:Arial,sans-serif; font-size:1em;\"");
        row.append(">&nbsp;&nbsp;");
        row.append(bullet);
        row.append("</div></td>");
        // The text cell spans two columns, so together with the bullet cell the row fills the
        // three columns used by formatHeader.
        row.append("<td colspan=2 ALIGN=\"left\">");
        row.append(entryStyleDiv);
        row.append(textBuf.toString());
        row.append("</div></td>");
        row.append("</tr>");

        return row.toString();
    }

    /**
     * Dashed sub-entry row, the default form for details under an entry.
     */
    public String formatSubEntryRow(String entryText) {
        return formatSubEntryRow(entryText, true);
    }


    /**
     * Like formatEntryRow, but the bullet cell spans two columns and starts with four non-breaking
     * spaces. That pushes the text one column further right, so it reads as nested under the entry
     * above.
     */
    public String formatSubEntryRow(String entryText, boolean dash) {
        // Every sub-entry, including the blank spacer rows, marks the flag that install checks
        // before adding more spacers.
        bSubEntry = true;
        String bullet = "";
        if (dash) {
            bullet = " - ";
        }
        StringBuffer textBuf = new StringBuffer(entryText);
        int start = entryText.length();
        // Same 50-character padding as formatEntryRow. An empty entry becomes 50 "&nbsp;", which
        // makes the blank spacer row.
        for (int i = start; i < ENTRY_LENGTH; i++) {
            textBuf.append("&nbsp;");
        }
        StringBuffer row = new StringBuffer("<tr>");
        row.append("<td colspan=2 VALIGN=\"top\" ALIGN=\"right\" ");
        row.append("WIDTH=\"10\"><div style=");
        row.append("\"font-family:Arial,sans-serif; font-size:1em;\"");
        row.append(">&nbsp;&nbsp;&nbsp;&nbsp;");
        row.append(bullet);
        row.append("</div></td>");
        row.append("<td ALIGN=\"left\">");
        row.append(entryStyleDiv);
        row.append(textBuf.toString());
        row.append("</div></td>");
        row.append("</tr>");

        return row.toString();
    }

    /**
     * Returns the lowercase hex digits of the decimal port string, for example "5100" gives
     * "13ec". Null or empty input gives "0". Non-numeric text throws NumberFormatException, and a
     * negative number gives its two's-complement form, for example "-1" gives "ffffffff".
     */
    public String ConvertPortNumberToHex(String PortNumberString) {
        int PortNumberInt = 0;
        if (PortNumberString != null && PortNumberString.length() > 0) {
            PortNumberInt = Integer.parseInt(PortNumberString);
        }

        String hexString = Integer.toHexString(PortNumberInt);

        return hexString;
    }

    /**
     * Uppercases the first character only when it is a letter. "c:\app" becomes "C:\app", while
     * "/opt/app" and "" are returned unchanged. A null path makes the StringBuffer constructor
     * throw, which install's catch turns into the error table.
     */
    public String MakeDriveLetterUpper(String path) {
        StringBuffer mybuff = new StringBuffer(path);
        if (mybuff.length() > 0) {
            char letter = mybuff.charAt(0);
            if (Character.isLetter(letter)) {
                mybuff.setCharAt(0, Character.toUpperCase(letter));
            }
        }
        return mybuff.toString();
    }
}
