/*
 * Writes a launchd daemon plist for a service under LAUNCH_FILE_PATH, and runs launchctl load only
 * when that plist did not exist yet. install reads installer variables and takes the startup
 * choice from the hostconfig entry for the old startup name. It then either keeps the RunAtLoad
 * value from an existing plist or applies the hostconfig choice to a new one. readHostConfFile
 * also rewrites the hostconfig file without the matching entries. The two-argument constructor
 * swaps both paths and turns on unit-test mode, which skips launchctl and sets ranLaunchCtl
 * instead.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SpOSXLaunchD extends CustomCodeAction {
    /**
     * When true, install does not run launchctl and sets ranLaunchCtl instead.
     */
    private boolean isUnitTest = false;
    /**
     * Directory that receives "<serviceName>.plist"; install adds a trailing slash when it is
     * missing.
     */
    private String LAUNCH_FILE_PATH = "/Library/LaunchDaemons/";
    /**
     * Read and rewritten in place by readHostConfFile when an old startup name is given.
     */
    private String HOSTCONFIG_FILE_PATH = "/etc/hostconfig";
    /**
     * Set to true only in unit-test mode, at the point where launchctl load would otherwise have
     * run for a new plist.
     */
    public boolean ranLaunchCtl = false;

    public SpOSXLaunchD() {
        super();
    }

    /**
     * Lets callers point both files at other paths; it also switches to unit-test mode, so
     * launchctl is never run.
     */
    public SpOSXLaunchD(String launchFilePath, String hostConfigFilePath) {
        super();
        this.LAUNCH_FILE_PATH = launchFilePath;
        this.HOSTCONFIG_FILE_PATH = hostConfigFilePath;
        this.isUnitTest = true;
    }

    /**
     *  Installs the launchd daemon plist for the service, loading it with launchctl if it didn't exist before.
     *  The RunAtLoad setting is kept from an existing plist, otherwise taken from the old hostconfig entry.
     */
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        SpIACommon.logDebugMessage("(D) ------ Start of SpOSXLaunchD --------");
        // Installer variable that receives the message of any exception caught in install.
        final String VAR_ERROR = "$CONF_READ_EXCEPTION$";
        String serviceName, serviceFileName, serviceScriptFileName, binaryDir;
        Boolean launchAtStartup = false;
        Boolean launchDaemonLoadedBeforeUpdate = false, oldPList = false;
        try {
            // For example, "/tmp/ld" becomes "/tmp/ld/", so the plist path is
            // "/tmp/ld/<name>.plist".
            String basePath = LAUNCH_FILE_PATH.endsWith("/") ? LAUNCH_FILE_PATH : LAUNCH_FILE_PATH + "/";
            String oldStartupName = SpIACommon.getVariable(ip, "$SP_OLD_STARTUP_NAME$");
            serviceName = SpIACommon.getVariable(ip, "$SP_SERVICE_NAME$");
            serviceFileName = SpIACommon.getVariable(ip, "$SP_SERVICE_FILENAME$");
            serviceScriptFileName = SpIACommon.getVariable(ip, "$SP_SERVICE_SCRIPT_FILENAME$");
            binaryDir = SpIACommon.getVariable(ip, "$SP_SERVICE_BINARY_DIRECTORY$");

            // With a non-empty name, the hostconfig file decides, and it is also rewritten. A
            // missing hostconfig file gives false. This runs even when the plist already exists.
            if (oldStartupName != null && oldStartupName.length() > 0) {
                launchAtStartup = readHostConfFile(HOSTCONFIG_FILE_PATH, oldStartupName);
            } else {
                SpIACommon.logDebugMessage("No old hostconfig service name specified, assuming it should always launch at boot.");
                launchAtStartup = true;
            }

            // If any of these four variables is null, no plist is written and no error is raised.
            if (serviceName != null && serviceFileName != null && serviceScriptFileName != null && binaryDir != null) {
                // For example, "/opt/app" becomes "/opt/app/" and "/opt/app//" becomes
                // "/opt/app/", so the program paths below join cleanly.
                binaryDir = appendFileSeparator(binaryDir);
                String newPlistPath = basePath + serviceName + ".plist";
                File f = new File(newPlistPath);
                // An existing plist marks an upgrade, and its RunAtLoad value is carried over
                // unchanged.
                if (f.exists() && f.isFile()) {
                    oldPList = true;
                    // read previous runatload value from the old plist file
                    launchDaemonLoadedBeforeUpdate = readPlistFile(newPlistPath);
                }
                // If this is a new plist, create it without RunAtLoad and load the service
                if (oldPList == false) {
                    // A new plist is first written with RunAtLoad false and loaded. It may be
                    // rewritten with true afterwards, on disk only.
                    writePlistFile(newPlistPath, serviceName, binaryDir + serviceFileName, binaryDir + serviceScriptFileName, false);
                    try {
                        // exec with a single string splits the command on whitespace, so a path
                        // with spaces would be split into several arguments. waitFor blocks until
                        // launchctl exits.
                        if (!isUnitTest)
                            Runtime.getRuntime().exec("/bin/launchctl load " + newPlistPath).waitFor();
                        else
                            ranLaunchCtl = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failure to start launchctl is fatal, while an interrupted wait is only
                        // nonfatal.
                        throw new FatalInstallException("Failed to setup service.");
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                        throw new NonfatalInstallException("Possibly failed to setup service.");
                    }
                }

                // If this wasn't a new plist, set RunAtLoad to whatever it was before the upgrade
                // If this was a new plist, set RunAtLoad when the old hostconfig setting asked for launch at startup
                if (oldPList == true)
                    writePlistFile(newPlistPath, serviceName, binaryDir + serviceFileName, binaryDir + serviceScriptFileName, launchDaemonLoadedBeforeUpdate);
                else if (launchAtStartup == true)
                    writePlistFile(newPlistPath, serviceName, binaryDir + serviceFileName, binaryDir + serviceScriptFileName, true);
            }

        } catch (Exception e) {
            // Exceptions from the helpers arrive here too. Only InstallException is rethrown,
            // while any other exception is logged and install then returns normally.
            ip.setVariable(VAR_ERROR, e.getMessage());
            SpIACommon.logDebugMessage("conf read exception: " + e.getMessage(), true);
            // A service that was not set up is still reported to the installer.
            if (e instanceof InstallException)
                throw (InstallException) e;
        }
        // Reached only when no InstallException was rethrown.
        SpIACommon.logDebugMessage("(D) ------ End of SpOSXLaunchD --------");
    }

    /**
     * Appends one separator when it is missing and removes a single one from a doubled ending. For
     * example, "a///" becomes "a//".
     */
    private String appendFileSeparator(String s) {
        StringBuilder sb = new StringBuilder(s);
        if (!s.endsWith(File.separator))
            sb.append(File.separator);
        // Tests the original string, so a separator appended just above is never removed again.
        if (s.endsWith(File.separator + File.separator)) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


    /**
     * Does nothing, so the plist stays in place after uninstall.
     */
    @Override
    public void uninstall(UninstallerProxy uip) throws InstallException {
    }

    @Override
    public String getInstallStatusMessage() {
        return "Updating Launch Daemons";
    }

    @Override
    public String getUninstallStatusMessage() {
        return "";
    }

    /**
     * Returns true when a line matching serviceName has a value, after its first '=', that
     * contains "YES". Every other line is copied to a ".tmp" file, which then replaces the
     * original, so the matching entries are removed from the file. Once true, the result stays
     * true even if a later matching line says NO.
     */
    private static Boolean readHostConfFile(final String filePath, final String serviceName) throws InstallException {
        BufferedReader br = null;
        BufferedWriter bw = null;
        Boolean launchAtStartup = false;

        try {
            File confFile = new File(filePath);
            // A missing file returns false before any temporary file is created.
            if (!confFile.isFile()) {
                SpIACommon.logDebugMessage("SPLaunchD_readHostConfFile FileNotFound: " + filePath);
                return false;
            }

            // FileWriter overwrites any existing ".tmp" file of the same name.
            File confTmpFile = new File(filePath + ".tmp");

            String line;
            String[] lineTokens;

            br = new BufferedReader(new FileReader(confFile));
            bw = new BufferedWriter(new FileWriter(confTmpFile));

            while ((line = br.readLine()) != null) {
                // The name must end where the line's name ends, so longer names that begin with
                // serviceName are kept.
                if (line.trim().matches(Pattern.quote(serviceName) + "\\b.*")) {
                    lineTokens = line.split("=", 2);
                    // A matching line without '=' is logged and, like every matching line, not
                    // copied.
                    if (lineTokens.length == 2) {
                        // Case-sensitive: "-YES-" gives true, and "yes" does not.
                        if (lineTokens[1].contains("YES"))
                            launchAtStartup = true;
                    } else {
                        SpIACommon.logDebugMessage("SPLaunchD_readHostConfFile invalid line split: " + line);
                    }
                } else {
                    // keep this value in the file
                    bw.write(line);
                    bw.newLine();
                }
            }
            // Both streams are closed before the delete and rename, so the whole copy is on disk
            // first. Closing them again in finally has no effect.
            br.close();
            bw.close();

            // Remove the old file and rename the new one
            if (!confFile.delete()) {
                // If the delete fails, the original stays unchanged and the ".tmp" file is left
                // behind. The result is still returned.
                SpIACommon.logDebugMessage("SPLaunchD_readHostConfFile Could not delete file: " + filePath);
            } else {
                if (!confTmpFile.renameTo(confFile)) {
                    // If only the rename fails, the original is already deleted and the kept lines
                    // exist only in the ".tmp" file.
                    SpIACommon.logDebugMessage("SPLaunchD_readHostConfFile Could not rename file: " + confTmpFile);
                }
            }
        } catch (FileNotFoundException e) {
            SpIACommon.logDebugMessage("SPLaunchD_readHostConfFile FileNotFoundException: " + filePath);
            // I/O errors become nonfatal exceptions, which install rethrows after setting its
            // error variable.
            throw new NonfatalInstallException(e.getMessage());
        } catch (IOException e) {
            SpIACommon.logDebugMessage("SPLaunchD_readHostConfFile IOException: " + filePath);
            throw new NonfatalInstallException(e.getMessage());
        } finally {
            // close all the readers/writers
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return launchAtStartup;
    }

    /**
     * Returns true when a line starting with the RunAtLoad key is directly followed by a line
     * starting with "<true/>". This relies on one element per line, as writePlistFile produces. A
     * key and value on the same line give false.
     */
    private static Boolean readPlistFile(String filePath) throws InstallException {
        BufferedReader br = null;
        Boolean runAtLoad = false;

        try {
            File confFile = new File(filePath);
            if (!confFile.isFile()) {
                SpIACommon.logDebugMessage("SPLaunchD_readPlistFile FileNotFound: " + filePath);
                return false;
            }

            String line;

            br = new BufferedReader(new FileReader(confFile));
            // Tells the loop that the current line is the value of the RunAtLoad key.
            Boolean nextLineIsValue = false;

            // basically this just looks for the key <key>RunAtLoad</key> and checks if the next line is <true/>
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (nextLineIsValue == false) {
                    if (line.startsWith("<key>RunAtLoad</key>"))
                        nextLineIsValue = true;
                } else {
                    // Reset right away, so only the line directly after the key is checked. A
                    // blank line between them gives false.
                    nextLineIsValue = false;
                    if (line.startsWith("<true/>"))
                        runAtLoad = true;
                }
            }
        } catch (FileNotFoundException e) {
            SpIACommon.logDebugMessage("SPLaunchD_readConfFile FileNotFoundException: " + filePath);
            throw new NonfatalInstallException(e.getMessage());
        } catch (IOException e) {
            SpIACommon.logDebugMessage("SPLaunchD_readConfFile IOException: " + filePath);
            throw new NonfatalInstallException(e.getMessage());
        } finally {
            // close all the readers/writers
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return runAtLoad;
    }

    /**
     * Writes the whole plist from scratch, replacing any earlier content. Label is serviceName,
     * ProgramArguments are the binary, the script and "start", and UserName is root.
     */
    private void writePlistFile(String filePath, String serviceName, String serviceBinaryPath, String serviceScriptPath, Boolean runAtLoad) throws InstallException {
        SpIACommon.logDebugMessage("writePlistFile(" + filePath + "," + serviceName + "," + serviceScriptPath + "," + runAtLoad + ")");
        BufferedWriter bw = null;
        try {

            List<String> plistLines = new ArrayList<String>();
            File plistFile = new File(filePath);

            // FileWriter truncates an existing file, and throws FileNotFoundException if the
            // directory is missing.
            bw = new BufferedWriter(new FileWriter(plistFile));

            plistLines.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            plistLines.add("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">");
            plistLines.add("<plist version=\"1.0\">");
            plistLines.add("<dict>");
            plistLines.add("   <key>Disabled</key>");
            plistLines.add("   <false/>");
            plistLines.add("   <key>Label</key>");
            plistLines.add("   <string>" + serviceName + "</string>");
            plistLines.add("   <key>ProgramArguments</key>");
            plistLines.add("   <array>");
            plistLines.add("      <string>" + serviceBinaryPath + "</string>");
            plistLines.add("      <string>" + serviceScriptPath + "</string>");
            plistLines.add("      <string>" + "start" + "</string>");
            plistLines.add("   </array>");
            plistLines.add("   <key>RunAtLoad</key>");
            // Unboxed here. install passes either a literal or the result of readPlistFile, and
            // neither is null.
            if (runAtLoad)
                plistLines.add("   <true/>");
            else
                plistLines.add("   <false/>");
            plistLines.add("   <key>UserName</key>");
            plistLines.add("   <string>root</string>");
            plistLines.add("</dict>");
            plistLines.add("</plist>");

            // Lines end with the platform line separator, which readPlistFile consumes through
            // readLine.
            for (String line : plistLines) {
                bw.write(line);
                bw.newLine();
            }
        } catch (FileNotFoundException e) {
            SpIACommon.logDebugMessage("SPLaunchD_writePlistFile FileNotFoundException: " + filePath);
            throw new NonfatalInstallException(e.getMessage());
        } catch (IOException e) {
            SpIACommon.logDebugMessage("SPLaunchD_writePlistFile IOException: " + filePath);
            throw new NonfatalInstallException(e.getMessage());
        } finally {
            // An exception thrown from this finally block replaces any exception raised earlier in
            // the method.
            try {
                if (bw != null) {
                    bw.flush();
                    bw.close();
                }

            } catch (IOException e) {
                SpIACommon.logDebugMessage("SPLaunchD_writePlistFile IOException[2]: " + filePath);
                throw new NonfatalInstallException(e.getMessage());
            }
        }

    }

}
