package com.zenribex.installers.actions.scm;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.HashMap;

/**
* Extracts and displays important messages to the user, such as java runtime check failures, etc. 
*/
public class SpImportantInformation extends CustomCodeAction {
    private final boolean DEBUG_MSGS = false;

    public SpImportantInformation() {
    }

    public String getInstallStatusMessage() {
        return "Checking for important information...";
    }

    public String getUninstallStatusMessage() {
    	return null;
    }

    public void uninstall(UninstallerProxy up) throws InstallException {
    }


    /**
     * Collects HTML notices for the summary dialog. $IMPORTANT_INFO$ is set only when at least one
     * notice applies.
     */
    public void install(InstallerProxy ip) throws InstallException {
        String sSummaryDlgHtml = "<div style=\"font-family:Arial,sans-serif; font-size:1em;\">";
        boolean bImportantInfo = false;               
        boolean bDebugMsgs = true;

    	if (bDebugMsgs)
    	{
			System.out.println("(D) ------ Start of SpImportantInformation --------");        	        	
    	}
 		
	    String sMsvcHtml = "";

	    // VC++ 2005 32-bit
	    sMsvcHtml += checkMSVC(ip,"2005","32");

	    // VC++ 2005 64-bit
	    sMsvcHtml += checkMSVC(ip,"2005","64");
	    
	    // VC++ 2010 32-bit
	    sMsvcHtml += checkMSVC(ip,"2010","32");

	    // VC++ 2010 64-bit
	    sMsvcHtml += checkMSVC(ip,"2010","64");
	    
	    // VC++ 2013 32-bit
	    sMsvcHtml += checkMSVC(ip,"2013","32");

	    // VC++ 2013 64-bit
	    sMsvcHtml += checkMSVC(ip,"2013","64");

	    // VC++ 2017 32-bit
	    sMsvcHtml += checkMSVC(ip,"2017","32");

	    // VC++ 2017 64-bit
	    sMsvcHtml += checkMSVC(ip,"2017","64");
	    
	    // Each checkMSVC call returns "" unless that redistributable failed, so a non-empty total
	    // means at least one failure.
	    if (sMsvcHtml.length() > 0)
		{	    
	    	bImportantInfo = true;
	    	sSummaryDlgHtml += sMsvcHtml;
		}
    	
    	String strLinux32Jre = checkLinux32JRE(ip);
        if (!strLinux32Jre.isEmpty()) {
            sSummaryDlgHtml += strLinux32Jre;
            bImportantInfo = true;
        }

        // PostgeSQL problems...
        String postgresExitCode = SpIACommon.getVariable(ip, "$POSTGRES_EXITCODE$");
        // An empty exit code means the PostgreSQL installer did not run, so nothing is reported.
        if (postgresExitCode.length() > 0) {
            if (!postgresExitCode.equals("0")) {
                    bImportantInfo = true;
                    sSummaryDlgHtml += formatHeader("Problem installing PostgreSQL 9.5");

                    sSummaryDlgHtml += "The PostgreSQL installer reported an error during installation. You will need to install PostgreSQL manually.<br /><br />";
            }
        }

        // Swallowed error from PostgreSQL createdb after install
        postgresExitCode = SpIACommon.getVariable(ip, "$POSTGRES_SETUP_EXITCODE$");
        if (postgresExitCode.length() > 0) {
            if (!postgresExitCode.equals("0")) {
                bImportantInfo = true;
                sSummaryDlgHtml += formatHeader("Problem setting up PostgreSQL 9.5");

                sSummaryDlgHtml += "The PostgreSQL createdb command reported an error. Check postgres_createdb.log for error details.<br /><br />";
            }
        }
        
        // Check to see if we need to popup the scm analyze utility
	    if (SpIACommon.getOS() == SpIACommon.OSType.windows) {
	     	String scmServerDbType = SpIACommon.getVariable(ip, "$SCM_SERVER_DBTYPE$");
	     	// indexOf is a plain substring test on the comma-separated list, so any id containing
	     	// "SCMServer" also matches.
	     	int i = SpIACommon.getVariable(ip, "$CHOSEN_INSTALL_FEATURE_LIST$").indexOf("SCMServer");
			// The analyze notice appears only when no server database type is set yet and the
			// server feature is chosen.
			if (scmServerDbType.length() == 0 && i != -1) {
		     	bImportantInfo = true;
		     	sSummaryDlgHtml += formatHeader("Surround SCM Analyze Utility");
		     	sSummaryDlgHtml += "Before you run the Surround SCM Server, please run the Surround SCM Analyze Utility to analyze and repair data integrity issues.<br /><br />";
			}	    
	    }
	    
	    // Check to see if we are upgrading from 32-bit license server to a 64-bit version
	    if (SpIACommon.getVariable(ip, "$64BIT_INSTALLER$").equals("1") ) {
	    	int i = SpIACommon.getVariable(ip, "$CHOSEN_INSTALL_FEATURE_LIST$").indexOf("LSServer");
			if (i >= 0) {
				String prevLsDir = SpIACommon.getVariable(ip, "PREV_LS_DIR");
			    
				String prevLs64Dir = SpIACommon.getVariable(ip, "PREV_LS64_DIR");
			    
				// Warns only when a previous 32-bit license server directory exists and no
				// previous 64-bit one does.
				if (prevLs64Dir.length() == 0 && prevLsDir.length() != 0) {
					bImportantInfo = true;
				    sSummaryDlgHtml += formatHeader("64-Bit License Server Upgrade");
		        	sSummaryDlgHtml += "The 32-bit Helix ALM License Server is currently installed." +
        				" Before upgrading to the 64-bit license server, you must perform additional steps to provide access to the license server database." +
        				" Refer to the Perforce knowledgebase (<a href=\"https://knowledgebase.example/s\">https://knowledgebase.example/s</a>" +
        				" )for more information.<br /><br />";
				}
			}	    
	    }
	    
	    
	    // Check if integration for windows explorer was selected
	    String intExplorer = SpIACommon.getVariable(ip, "$INT_EXPLORER$");
	    int scmClientIndex = SpIACommon.getVariable(ip, "$CHOSEN_INSTALL_FEATURE_LIST$").indexOf("SCMClient");
		if (intExplorer.equals("1") && scmClientIndex >= 0) {
	    	bImportantInfo = true;
	        sSummaryDlgHtml += formatHeader("Windows Explorer Integration");
	        sSummaryDlgHtml += "You must restart your computer and either use single sign-on or select the 'Always log in with this username and password' option for the Windows Explorer integration to work.<br /><br />";
		}	    
	    
        // check for linux 32-bit reqired system libraries
        if (SpIACommon.getOS() == SpIACommon.OSType.linux) {
            if (!areRequiredLibsPresent(ip)) {
                bImportantInfo = true;
                sSummaryDlgHtml += formatHeader("Required system libraries are not installed");

                sSummaryDlgHtml += "Some installed binaries are missing required system libraries. Go to the " +
    			            "Perforce knowledgebase (<a href=\"https://knowledgebase.example/s\">https://knowledgebase.example/s</a> )" +
    			            " for more information.<br /><br />";
            }
        }
	    

        // Close the tag
        sSummaryDlgHtml += "</div>";

    	if (bDebugMsgs)
    	{
    		System.out.println("(D) Important Information HTML:");
    		System.out.println("==============================================");
    		System.out.println(sSummaryDlgHtml);
    		System.out.println("=================-End Summary-================");
    	}
    	
        if (bImportantInfo)
        {
        	// When nothing is important, the variable is not written, so any value set earlier is
        	// kept.
        	ip.setVariable("$IMPORTANT_INFO$", sSummaryDlgHtml);        	
        }
        else
        {
	    	if (bDebugMsgs)
	    	{
	    		System.out.println("(D) No important messages");        	        	
	    	}
        }
    	
    	if (bDebugMsgs)
    	{
			System.out.println("(D) ------ End of SpImportantInformation --------");        	        	
    	}        
    }
    	
    

    /**
     * Formats a header label in the HTML style.
     *
     * @param headerStr the label for the header that is appended
     * @return The formatted label
     */
     private String formatHeader(String headerStr)
     {
    	 return("<b>" + headerStr + "</b><br />");
     }

       /**
     * Checks to see if Microsoft Visual C++ needed to be installed, and if it failed, give information about what
     * the user must do.  If it was successful or not installed, ignore this section.
     * @param ip InstallerProxy
     * @return String containing HTML formatted to go into the Important Information dialog box.
     */
     private String checkMSVC(InstallerProxy ip, String strYear, String strBits)
     {
     	String sSummaryDlgHtml = "";

     	final String problemTxt =
 				"The Microsoft Visual C++ {0} redistributable installer failed and returned error code[{1}] (see msvcredist_{2}_install.log). " +
 				"Search the Perforce knowledgebase (<a href=\"https://knowledgebase.example/s\">https://knowledgebase.example/s</a>) for troubleshooting help.<br /><br />";

     	String strName = strYear + "x" + strBits;
     	String strFullName = strYear + " x" + strBits;
     	String variable = "$MSVC_" + strYear + "x" + strBits + "_EXIT_CODE$";
         String exitCode = SpIACommon.getVariable(ip, variable);
         boolean failed = false;
         if (exitCode.length() != 0) {
         	// 3010 => success that requires a reboot
         	// 1638 => another version is already installed
             if (!exitCode.equals("0") &&
                   !exitCode.equals("3010") &&
                      !exitCode.equals("1638")) {
                 failed = true;
             }
         }
         String problem = problemTxt.replace("{0}", strFullName);
         problem = problem.replace("{1}", exitCode);
         problem = problem.replace("{2}", strName);
         if (failed) {
             sSummaryDlgHtml += formatHeader("Problem installing Microsoft Visual C++ " + strFullName + " redistributable package");
             sSummaryDlgHtml += problem; 
         }
         
         return sSummaryDlgHtml;
     }

    
    /**
     * Checks to see if we need to give a warning to the user about Linux Java use cases. 
     * @param ip installer proxy
     */
    private String checkLinux32JRE(InstallerProxy ip)
    {
    	String sSummaryDlgHtml = "";
    	// Checks to see if we are installing the 32-bit feature
    	if (SpIACommon.getVariable(ip, "$INSTALL_32BIT$").equals("1") && SpIACommon.getOS() == SpIACommon.OSType.linux ) {
        	if (SpIACommon.getVariable(ip, "$CHOSEN_INSTALL_FEATURE_LIST$").indexOf("SCMClient") >= 0) {
	     		sSummaryDlgHtml += formatHeader("Surround SCM Client and Java");
                sSummaryDlgHtml += "The Surround SCM Client Guiffy diff/merge integration requires a valid Java runtime. " +
                        "You can configure the runtime in the Diff/Merge user options in the Surround SCM Client.<br /><br />";
        	}	    
        	if (SpIACommon.getVariable(ip, "$CHOSEN_INSTALL_FEATURE_LIST$").indexOf("SCMServer") >= 0) {
	     		sSummaryDlgHtml += formatHeader("Surround SCM Server and Java");
                sSummaryDlgHtml += "The Surround SCM Client Guiffy diff/merge integration and " +
                        "file indexing feature require a valid Java runtime. " +
                        "You can configure the runtime in the Surround SCM Registry Utility.<br /><br />";
        	}	    
    	}

    	return sSummaryDlgHtml;
    }
    
    // Adds the Qt plugin libraries found under basedir to the list of files to check
    private static void addAppDirPlugins(ArrayList<String> files, String basedir, String bitsSuffix) {
        addAppDirPlugins(files, basedir, bitsSuffix, "");
    }

    /**
     * Example: basedir ".../qtplugins/64scm", suffix "64.so" and productName "SCM" give
     * ".../qtplugins/64scm/platforms/libqxcbZenribexSCM64.so".
     */
    private static void addAppDirPlugins(ArrayList<String> files, String basedir, String bitsSuffix, String productName) {
        String vendor = "Zenribex";

        // always required
        files.add(basedir + "/platforms/libqxcb"+vendor+productName+bitsSuffix);
        files.add(basedir + "/platformthemes/libqgtk2"+vendor+productName+bitsSuffix);
        files.add(basedir + "/printsupport/libcupsprintersupport"+vendor+productName+bitsSuffix);
        files.add(basedir + "/styles/libqgtk2style"+vendor+productName+bitsSuffix);
    }

    // Files to run ldd on, keyed by feature id
    private static HashMap<String, ArrayList<String>> featureLDDCheckLists = null;

    /**
     * Rebuilds the static map on every call, so paths always reflect the current directory
     * variables.
     */
    private static void buildFeatureLDDChecklist(InstallerProxy installerProxy) {
    	
        String binaryDir = SpIACommon.getVariable(installerProxy, "$BINARY_DIR_1$");
    	String appDir = SpIACommon.getVariable(installerProxy, "$APPLICATION_DIR_1$");
    	String lsAppDir = SpIACommon.getVariable(installerProxy, "$LSAPPLICATION_DIR_1$");
        boolean is32bit = SpIACommon.getVariable(installerProxy, "$INSTALL_32BIT$").equals("1");
        // The bitness chooses both the plugin file suffix and the qtplugins subdirectory, such as
        // qtplugins/32 with "32.so".
        String qtpluginext = (is32bit ? "32.so" : "64.so");
        String qtpluginsdir =appDir + "/qtplugins/" + (is32bit ? "32" : "64"); 

        featureLDDCheckLists = new HashMap<>();
        ArrayList<String> filesToCheck;

        filesToCheck = new ArrayList<>();
        filesToCheck.add(binaryDir + "/scmgui");
        // now attach plugins
        addAppDirPlugins(filesToCheck, qtpluginsdir, qtpluginext);
        // The client also checks the SCM-specific plugin set found in the sibling directory
        // qtplugins/<bits>scm.
        addAppDirPlugins(filesToCheck, qtpluginsdir+"scm", qtpluginext, "SCM");
        featureLDDCheckLists.put("SCMClient", filesToCheck);

        filesToCheck = new ArrayList<>();
        filesToCheck.add(binaryDir + "/scmserver");
        filesToCheck.add(appDir + "/scmregistryutil");
        filesToCheck.add(qtpluginsdir + "/platforms/libqoffscreen.so");
        addAppDirPlugins(filesToCheck, qtpluginsdir, qtpluginext);
        featureLDDCheckLists.put("SCMServer", filesToCheck);

        filesToCheck = new ArrayList<>();
        filesToCheck.add(binaryDir + "/scmproxyserver");
        filesToCheck.add(appDir + "/scmregistryutil");
        // now attach plugins
        addAppDirPlugins(filesToCheck, qtpluginsdir, qtpluginext);
        featureLDDCheckLists.put("SCMProxyServer", filesToCheck);
        
        
        // License Server feature section
        filesToCheck = new ArrayList<>();
        filesToCheck.add(binaryDir + "/lsadmin");
        // now attach plugins
        addAppDirPlugins(filesToCheck, lsAppDir, qtpluginext);
        featureLDDCheckLists.put("LSAdmin", filesToCheck);
        
        filesToCheck = new ArrayList<>();
        filesToCheck.add(binaryDir + "/splicsvr");
        filesToCheck.add(lsAppDir + "/platforms/libqoffscreen.so");
        featureLDDCheckLists.put("LSServer", filesToCheck);        
    }

        
    /**
     * Feature-compatible Linux ldd runner for use during installer actions; note
     * that it uses the current selection of features (uses $CHOSEN_INSTALL_FEATURE_LIST$ variable value,
     * which is the string with comma-separated ids of features on the list)
     * See the code above for the details.
     *
     * @param installerProxy InstallerProxy to retrieve the variables, etc. to get the install tree information
     * @return true only if all requried library checks return success
     * @throws NonfatalInstallException non-fatal error exception
     */
    public static boolean areRequiredLibsPresent(InstallerProxy installerProxy) throws NonfatalInstallException {
    	// The routine keeps track of all the ldd runs, and assures that no files is checked more than once
    	// since it is allowed for the features to overlap files
        
        boolean res = true;
        buildFeatureLDDChecklist(installerProxy);

        String features = SpIACommon.getVariable(installerProxy, "$CHOSEN_INSTALL_FEATURE_LIST$");
        if (features.length() > 0) {
            String [] featureIds = features.split(",");
            // Features share files such as scmregistryutil and the common plugins, so each path is
            // checked with ldd at most once.
            ArrayList<String> seenFiles = new ArrayList<>();
            ArrayList<String> perFileCheck = null;
            for (String featureId : featureIds) {
                perFileCheck = featureLDDCheckLists.get(featureId);
                if (perFileCheck != null) {
                    for (String file: perFileCheck) {
                        if (seenFiles.contains(file)) {
                            // if we've seen this before, skip the check
                            continue;
                        } else {
                            // Because of short-circuit evaluation, once one check fails, runLDD is
                            // not called for any later file. Those files are still recorded as
                            // seen.
                            res = res && SpIACommon.runLDD(file);
                            seenFiles.add(file);
                        }
                    }
                }
            }
        }

        return res;
    }
   
    
	
	
}
