package com.zenribex.installers.actions.scm;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashMap;

/**
 * This class loads all the default settings for installing the Surround SCM
 * product and stores them as installer variables.
 */
public class SpLoadDefaults extends CustomCodeAction
{
	
	/**
	 * Filled by setupVariables and pushed to the installer in one call; keys are variable names
	 * without dollar signs.
	 */
	HashMap<String,String> variableList = new HashMap<String,String>();
	
	/**
	 * This function loads all the default values for each variable that
	 * will be used throughout the installation.
	 * 
	 * @param is64bit whether the installer is a 64 bit installer (currently unused)
	 * @throws NonfatalInstallException an exception that should not stop the installer
	 */
	public void setupVariables(boolean is64bit) throws NonfatalInstallException
	{
		// Default ports offered to the user for the SCM server and the License Server.
		variableList.put("DEFAULT_SCM_SERVER_PORT", "4900");
		variableList.put("DEFAULT_LS_SERVER_PORT", "5100");
		
		//initial values for the IDEA plugin folder
		variableList.put("IDEA_DIR", "");
		variableList.put("IDEA_EXPANDED", "false");
    variableList.put("OFFICE_DIR", "");
		
		//default install paths
		//find 32 and 64 bit flags
		if(SpIACommon.getOSArch() == SpIACommon.OSArch.x64)
		{
			// The default bit flags follow the OS arch, not the is64bit argument.
			variableList.put("INSTALL_32BIT_DF", "false");
			variableList.put("INSTALL_64BIT_DF", "true");
		}
		else
		{
			variableList.put("INSTALL_32BIT_DF", "true");
			variableList.put("INSTALL_64BIT_DF", "false");			
		}
		
		//set magic variables for 32 bit OS
		variableList.put("USER_INSTALL_DIR_32", "$PROGRAMS_DIR_32$\\Perforce\\Surround SCM");
		variableList.put("LS_DIR_32", "$PROGRAMS_DIR_32$\\Perforce\\License Server");
		//set magic variables for 64 bit OS
		variableList.put("USER_INSTALL_DIR_64", "$PROGRAMS_DIR_64$\\Perforce\\Surround SCM");
		variableList.put("LS_DIR_64", "$PROGRAMS_DIR_64$\\Perforce\\License Server");
		//postgres
		variableList.put("POSTGRES_DIR_32", "$PROGRAMS_DIR_32$\\PostgresSQL 12");
    variableList.put("POSTGRES_DATA_DIR_32", "$PROGRAMS_DIR_32$\\PostgresSQL 12\\Data");
		variableList.put("POSTGRES_DIR_64", "$PROGRAMS_DIR_64$\\PostgresSQL 12");
		variableList.put("POSTGRES_DATA_DIR_64", "$PROGRAMS_DIR_64$\\PostgresSQL 12\\Data");
		
		//set user install, LS and postgres variables to the 32 bit paths
		variableList.put("USER_INSTALL_DIR", "$USER_INSTALL_DIR_32$");
		variableList.put("USER_INSTALL_DIR_DF", "$USER_INSTALL_DIR_32$");
		variableList.put("LS_DIR", "$LS_DIR_32$");
		variableList.put("LS_DIR_DF", "$LS_DIR_32$");
		variableList.put("POSTGRES_DIR", "$POSTGRES_DIR_32$");
		variableList.put("POSTGRES_DATA_DIR", "$POSTGRES_DATA_DIR_32$");
		//web server settings
		variableList.put("LSWEB_HTML_DIR", "");
		variableList.put("CGI_URL_DIR", "");
		variableList.put("IIS_HTML_DIR", "C:\\InetPub\\wwwroot");
        variableList.put("IIS_CGI_DIR", "C:\\InetPub\\Scripts");
        variableList.put("APACHE_HTML_DIR", "");
        variableList.put("APACHE_CGI_DIR", "");
        variableList.put("WEBDAV_DIR", "");		

        variableList.put("PROXY_NAME", "SurroundProxy");
	
		//update check is enabled by default
	    variableList.put("UPDATE_CHECK_ENABLED","Y");
	    //initially, we will assume the version is unknown
	    variableList.put("INSTVER","Unset");
		
		//magic folders for the collected folder data
		variableList.put("USER_MAGIC_FOLDER_1", "$LS_DIR$");
		variableList.put("USER_MAGIC_FOLDER_2", "$WEBDAV_DIR$");
		variableList.put("USER_MAGIC_FOLDER_3", "$IDEA_DIR$");
		variableList.put("USER_MAGIC_FOLDER_6", "$USER_INSTALL_DIR$");
		variableList.put("USER_MAGIC_FOLDER_7", "$LSWEB_HTML_DIR$");
		variableList.put("USER_MAGIC_FOLDER_11", "");
		variableList.put("USER_MAGIC_FOLDER_12", "");
		variableList.put("USER_MAGIC_FOLDER_13", "");
		variableList.put("USER_MAGIC_FOLDER_14", "");
		variableList.put("USER_MAGIC_FOLDER_15", "");
		variableList.put("USER_MAGIC_FOLDER_16", "");
		variableList.put("USER_MAGIC_FOLDER_17", "");
    }

	/**
	 * This function calls the two functions that change the variables in the
	 * installer.
	 * 
	 * @param installerProxy The InstallerProxy
	 * @throws InstallException
	 */
	public void install(InstallerProxy installerProxy) throws InstallException
	{
		
		SpIACommon.logDebugMessage("(D) ------ Start of SpLoadDefaults --------");

		//create the default set of variables based on OS flag
		setupVariables(SpIACommon.getVariable(installerProxy, "$64BIT_INSTALLER$").equals("1"));

		//set the variables
		if(SpIACommon.getInstallerUI(installerProxy) == SpIACommon.InstallerUI.SILENT)
			SpIACommon.setVariables(installerProxy, variableList,false);
		else
			SpIACommon.setVariables(installerProxy, variableList,true);
		SpIACommon.logDebugMessage("(D) ------ End of SpLoadDefaults --------");
	}

	/**
	 * 
	 * @param uninstallerProxy The UninstallerProxy
	 * @throws InstallException
	 */
	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException
	{
		//nothing to uninstall
	}

	/**
	 * 
	 * @return The install status message
	 */
	public String getInstallStatusMessage()
	{
		return "Loading default settings...";
	}

	/**
	 * 
	 * @return Nothing, no applicable status message
	 */
	public String getUninstallStatusMessage()
	{
		return "";
	}
}
