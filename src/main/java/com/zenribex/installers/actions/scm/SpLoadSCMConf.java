/*
 * Copies settings from an existing server configuration file into installer variables, then
 * chooses the 32-bit or 64-bit install defaults. install reads CONF_PATH through
 * SpIACommon.readConfFile, sets CONF_EXISTS, and maps each known key to a *_CONF variable through
 * setIAVar. It then reads RC_PATH, sets INSTALLRC_EXISTS and, for an install64 value of '1' or
 * '0', sets both bit-width defaults. The OS architecture fills those defaults last, so a choice
 * made by install.rc takes priority.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashMap;

/**
 * @file SpLoadSCMConf.java
 * @brief This action reads in a configuration file.
 * <p/>
 * The fields in this configuration file example /etc/spscm.conf:
 * <p/>
 * LogDirectory = '/var/logs'
 * ApplicationDirectory = '/usr/sphinx'
 * ShortDateFormat = 'm/d/y'
 * InstallerUpdateCheckEnable = '1'
 * ServerPort = '7337'
 * ServerDbType = 'postgres'
 * DBPort = '5432'
 * DBHost = 'localhost'
 * DBName = 'Surround_SCM'
 * DBUsername = 'surround'
 * DBPassword = '<password>'
 * <p/>
 * The install.rc file is read afterwards to pick the 32 or 64 bit defaults.
 * <p/>
 */
public class SpLoadSCMConf extends CustomCodeAction {
    /**
     * Static, so a path set by the two-argument constructor stays in effect for every later
     * instance, including ones built with the no-argument constructor.
     */
    private static String CONF_PATH = "/etc/spscm.conf";
    private static String RC_PATH = "/var/lib/SurroundSCM/install.rc";
    
    public SpLoadSCMConf() {}

    /**
     * Overwrites the shared static paths rather than per-instance ones; the tests use this to
     * point at fixture files.
     */
    public SpLoadSCMConf(String confPath, String rcPath) {
    	CONF_PATH = confPath;
    	RC_PATH = rcPath;
    }
    
    public String getInstallStatusMessage() {
        return "Reading " + CONF_PATH;
    }    
    
    public void install(InstallerProxy ip) throws InstallException {
  	SpIACommon.logDebugMessage("------ Start of SpLoadSCMConf --------");
    	
        HashMap<String,String> props = SpIACommon.readConfFile(CONF_PATH);
        // A null result and an empty map both count as no configuration, and then no *_CONF
        // variable is touched.
        if (props != null && !props.isEmpty()) {
        	SpIACommon.setVariable(ip, "CONF_EXISTS", "yes");
        	        	        	
        	// These calls use the overload without quote removal, so values are stored exactly as
        	// readConfFile returned them; a key absent from the file leaves its variable
        	// unchanged.
        	setIAVar(ip, props, "ServerPort", "SERVER_PORT_CONF");
        	setIAVar(ip, props, "LogDirectory", "LOGFILE_DIR_CONF");
        	setIAVar(ip, props, "ApplicationDirectory", "APPLICATION_DIR_CONF");
        	setIAVar(ip, props, "ShortDateFormat", "SHORT_DATE_FORMAT_CONF");        	
        	setIAVar(ip, props, "InstallerUpdateCheckEnable", "INSTALLER_UPDATE_CHECK_CONF");
        	        	
        	//Database properties
        	setIAVar(ip, props, "DBName", "RDBMS_DBNAME_CONF");
        	setIAVar(ip, props, "DBHost", "RDBMS_DBHOST_CONF");
        	setIAVar(ip, props, "DBPort", "RDBMS_PORT_CONF");
        	setIAVar(ip, props, "DBUsername", "RDBMS_Username_CONF");
        	setIAVar(ip, props, "DBPassword", "RDBMS_PASSWORD_CONF");
        	setIAVar(ip, props, "ServerDbType", "RDBMS_TYPE_CONF");
        	
        	setIAVar(ip, props, "ServerID", "SERVER_ID_CONF");
        	setIAVar(ip, props, "ServerRefID", "SERVER_REFID_CONF");
            	
        } else {
        	SpIACommon.setVariable(ip, "CONF_EXISTS", "no");
        }    	
      	SpIACommon.logDebugMessage("------ End of SpLoadSCMConf --------");
        
      	SpIACommon.logDebugMessage("------ Start of load install.rc --------");
        props = SpIACommon.readConfFile(RC_PATH);
        if (props != null && !props.isEmpty()) {
        	SpIACommon.setVariable(ip, "INSTALLRC_EXISTS", "true");
        	
        	String install64 = props.get("install64");
        	if (install64 != null && install64.length() > 0) {
        		// The comparison includes the single quotes, so the value must still carry them.
        		// Any other value, such as '2', sets neither default and leaves the choice to the
        		// architecture step below.
        		if (install64.trim().equals("'1'"))
        		{
        			SpIACommon.setVariable(ip, "INSTALL_64BIT_DF", "true");
        			SpIACommon.setVariable(ip, "INSTALL_32BIT_DF", "false");
        		}
        		else if (install64.trim().equals("'0'"))
        		{
        			SpIACommon.setVariable(ip, "INSTALL_64BIT_DF", "false");
        			SpIACommon.setVariable(ip, "INSTALL_32BIT_DF", "true");        			
        		}
        	}
        }
        else {
        	SpIACommon.setVariable(ip, "INSTALLRC_EXISTS", "false");
        }
        
        // fall back to the OS architecture when install.rc did not set the defaults
        if (SpIACommon.getOSArch() == SpIACommon.OSArch.x64) {
        	SpIACommon.setUnsetVariable(ip, "INSTALL_32BIT_DF", "false");
        	SpIACommon.setUnsetVariable(ip, "INSTALL_64BIT_DF", "true");
        }
        else {
        	SpIACommon.setUnsetVariable(ip, "INSTALL_32BIT_DF", "true");
        	SpIACommon.setUnsetVariable(ip, "INSTALL_64BIT_DF", "false");        	
        }
        
        
      	SpIACommon.logDebugMessage("------ End of load install.rc --------");
    }
    
    /**
     * Shorthand that copies the value with its quotes left in place.
     */
    public boolean setIAVar(InstallerProxy ip, HashMap<String,String> props, String confKey, String varName) {
    	return setIAVar(ip, props, confKey, varName, false);
    }
    
    /**
     * Returns true only when confKey maps to a non-empty value, and only then sets varName. The
     * last argument passed to setVariable is true unless the installer UI is silent.
     */
    public boolean setIAVar(InstallerProxy ip, HashMap<String,String> props, String confKey, String varName, boolean removeQuotes) {
    	boolean exists = false;
    	
    	String val = props.get(confKey);
    	if (val != null && val.length() > 0) {
    		
    		// remove the beginning quote from the string.
    		if (removeQuotes) {
    			// With removeQuotes, one leading quote and one trailing quote are stripped, so
    			// '7337' becomes 7337. A lone ' becomes an empty string, which is still stored and
    			// reported as true.
    			if (val.startsWith("'") && val.length() >= 1) {
            		val = val.substring(1);
            	}
        	
            	// remove ending quote
            	if (val.endsWith("'") && val.length() >= 1) {
            		val = val.substring(0,val.length()-1);        		
            	}
    		}
    		
    		SpIACommon.setVariable(ip, varName, val, SpIACommon.getInstallerUI(ip) != SpIACommon.InstallerUI.SILENT);
    		exists = true;
    	}
    	
    	return exists;
    }
           
	/**
	 * Uninstalling does nothing, because the action only reads settings.
	 */
	public String getUninstallStatusMessage() { return null; }
	public void uninstall(UninstallerProxy up) throws InstallException { }
}
