package com.zenribex.installers.actions.scm;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

@SuppressWarnings({"serial","unused"})

public class SpSCMLoadSCMWebSettings extends CustomCodeAction {
	// This is static, so the latest instance created with the no-argument constructor sets it for
	// every instance.
	private static String CONF_PATH = null;

	// These are the defaults used when neither the settings file nor an installed server supplies
	// a value. loadProperties overwrites them in place.
	private String SCMWebSCMHost = "localhost";
	private String SCMWebSCMPort = "4900";
	private String SCMWebHTTPPort = "8090";
	private String SCMWebHTTPSPort = "8443";
	private String propFileName = "sscmweb.properties";

	// Default constructor... used in live installers
	// Though it may seem unused to the compiler, it isn't.  The installer
	// config requires a no argument constructor when using this custom
	// code action.
	public SpSCMLoadSCMWebSettings()
	{
		CONF_PATH = "/etc/spscm.conf";
	}

	// Unit testing constructor
	public SpSCMLoadSCMWebSettings(String propFileName) {
		this.propFileName = propFileName;
	}

	public String getInstallStatusMessage() {
		return "Loading Surround SCM Web Settings...";
	}

	public void install(InstallerProxy ip) throws InstallException {
		SpIACommon.logDebugMessage("(D) ------ Start of SpSCMLoadSCMWebSettings --------");

		// Using local variables here for flexibility
		String CHOSEN_FEATURE_LIST = "";
		String USER_INSTALL_DIR = "";
		String SCM_SERVER_PORT = "";

		CHOSEN_FEATURE_LIST = SpIACommon.getVariable(ip, "$CHOSEN_FEATURE_LIST$");

		// Windows and other platforms keep the install directory and server port in differently
		// named installer variables.
		if(SpIACommon.getOS()==SpIACommon.OSType.windows)
		{
			USER_INSTALL_DIR = SpIACommon.getVariable(ip, "$USER_INSTALL_DIR$");
			SCM_SERVER_PORT = SpIACommon.getVariable(ip, "$SCM_SERVER_PORT$");
		} else {
			USER_INSTALL_DIR = SpIACommon.getVariable(ip, "$APPLICATION_DIR_1$");
			SCM_SERVER_PORT = SpIACommon.getVariable(ip, "$SERVER_PORT_1$");
		}

		boolean isSCMWebInstalling = false;
		boolean isSCMServerInstalling = false;

		// This is a substring test on the whole feature list, so any feature whose name contains
		// "SCMWeb" also counts as selected.
		isSCMWebInstalling = CHOSEN_FEATURE_LIST.indexOf("SCMWeb") != -1;
		isSCMServerInstalling = CHOSEN_FEATURE_LIST.indexOf("SCMServer") != -1;

		if (isSCMWebInstalling)
		{
			// The settings file is looked up under the chosen install directory, for example
			// <dir>/sscmweb/conf/sscmweb.properties. The unit-test constructor can swap in a
			// different file name.
			File confFile = new File(USER_INSTALL_DIR+"/sscmweb/conf/"+propFileName);
			boolean propsFound = false;
			if (confFile.exists())
			{
				// loadProperties overwrites the default fields for each non-empty key it finds.
				// Missing keys keep the defaults set in the field initialisers.
				propsFound = loadProperties(confFile);
			}

			// SCMWeb settings file found loaded successfully, we are good to go
			// with those settings
			if (propsFound)
			{
				SpIACommon.logDebugMessage("Setting SCM Web settings from confFile at [" + confFile.getAbsolutePath() + "]");
				SpIACommon.logDebugMessage("\t SCMWebSCMHost ["+SCMWebSCMHost+"]");
				SpIACommon.logDebugMessage("\t SCMWebSCMPort ["+SCMWebSCMPort+"]");
				SpIACommon.logDebugMessage("\t SCMWebHTTPPort ["+SCMWebHTTPPort+"]");
				SpIACommon.logDebugMessage("\t SCMWebHTTPSPort ["+SCMWebHTTPSPort+"]");

			// SCMWeb settings file wasn't there, so let's look to see if we have
			// any other information...
			} else {
				
				// was the server installing?
				// If so, use the server port chosen in this installer
				if (isSCMServerInstalling)
				{
					// The port being installed takes priority over anything already on the
					// machine. It is used only when no settings file was loaded.
					SCMWebSCMPort = SCM_SERVER_PORT;
					SpIACommon.logDebugMessage("Setting SCMWebSCMPort to [" + SCMWebSCMPort + "] from SCM Server in installer.");
				// seems we aren't installing it, so let's see if it was installed
				// and how the ports were set
				} else {
					// For Windows get SCM port from Windows Registry
					if(SpIACommon.getOS()==SpIACommon.OSType.windows)
					{
						SCM_SERVER_PORT = SpIACommon.readRegistrySCM(ip, "SCM Server", "ServerPort");
					}
					// Otherwise read it from the SCM conf file, keeping the
					// installer's port if the conf file doesn't have one
					else {
						// Here the port comes from the conf file. CONF_PATH is only assigned by
						// the no-argument constructor.
						String confServerPort = SpIACommon.readConfFile(CONF_PATH).get("ServerPort");
						if(confServerPort != null){
							SCM_SERVER_PORT = confServerPort.replace("'", "");
						}
					}

					// An empty port from the registry or conf file falls through to the 4900
					// default. The same happens if the conf file had no ServerPort and the
					// installer variable was empty.
					if (SCM_SERVER_PORT.length() > 0)
					{
						SCMWebSCMPort = SCM_SERVER_PORT;
						SpIACommon.logDebugMessage("Setting SCMWebSCMPort to [" + SCMWebSCMPort + "] from SCM Server in registry.");
					} else {
						SpIACommon.logDebugMessage("(D) No pre-conditions met.  Using default values.");
					}
				}
			}
			// The four values are published even when nothing was found, so later panels always
			// see either a loaded value or a default.
			SpIACommon.setVariable(ip, "SCMWEB_SCMHOST_DEFAULT", SCMWebSCMHost);
			SpIACommon.setVariable(ip, "SCMWEB_SCMPORT_DEFAULT", SCMWebSCMPort);
			SpIACommon.setVariable(ip, "SCMWEB_HTTP_PORT_DEFAULT", SCMWebHTTPPort);
			SpIACommon.setVariable(ip, "SCMWEB_HTTPS_PORT_DEFAULT", SCMWebHTTPSPort);
		} else {
			SpIACommon.logDebugMessage("SCMWeb not selected for installation... skipping settings");
		}

		SpIACommon.logDebugMessage("(D) ------ End of SpSCMLoadSCMWebSettings --------");
	}

	public void uninstall(UninstallerProxy up) throws InstallException
	{
		// Nothing to do on uninstall
	}

	public String getUninstallStatusMessage() {
		return "";
	}

	// This returns true if at least one of the four keys has a non-empty value, so a file with a
	// single key counts as found. Any read or open failure is logged and returns false, leaving
	// the fields at whatever was read before the failure.
	public boolean loadProperties(File fSCMWebPropsFile)
	{
		FileInputStream fin = null;
		boolean propsReadSuccess = false;

		Properties props = new Properties();
		try
		{
			fin = new FileInputStream(fSCMWebPropsFile);
			props.load(fin);

			String scmwebProp = readProperty(props, "sscmweb.surround.server");
			SCMWebSCMHost = (scmwebProp.length() > 0) ? scmwebProp : SCMWebSCMHost;
			if (scmwebProp != null && scmwebProp.length() > 0)
				propsReadSuccess = true;
			
			scmwebProp = readProperty(props, "sscmweb.surround.port");
			SCMWebSCMPort = (scmwebProp.length() > 0) ? scmwebProp : SCMWebSCMPort;
			if (scmwebProp != null && scmwebProp.length() > 0)
				propsReadSuccess = true;
			
			scmwebProp = readProperty(props, "sscmweb.http.port");
			SCMWebHTTPPort = (scmwebProp.length() > 0) ? scmwebProp : SCMWebHTTPPort;
			if (scmwebProp != null && scmwebProp.length() > 0)
				propsReadSuccess = true;
			
			scmwebProp = readProperty(props, "sscmweb.https.port");
			SCMWebHTTPSPort = (scmwebProp.length() > 0) ? scmwebProp : SCMWebHTTPSPort;
			if (scmwebProp != null && scmwebProp.length() > 0)
				propsReadSuccess = true;
		}
		catch (FileNotFoundException fne)
		{
			SpIACommon.logDebugMessage("SpSCMLoadSCMWebSettings: Failed to load SCMWeb properties from: " + fSCMWebPropsFile.getAbsolutePath(), true);
			fne.printStackTrace();
		}
		catch (IOException ioe)
		{
			SpIACommon.logDebugMessage("SpSCMLoadSCMWebSettings: Failed to load SCMWeb properties from: " + fSCMWebPropsFile.getAbsolutePath(), true);
			ioe.printStackTrace();
		}
		finally
		{
			// The stream is closed on every path. A failure to close is only logged and does not
			// change the result.
			if (fin != null)
			{
				try
				{
					fin.close();
				}
				catch (IOException ie)
				{
					SpIACommon.logDebugMessage("SpSCMLoadSCMWebSettings: Failed to close the input file. " + fSCMWebPropsFile.getAbsolutePath(), true);
					ie.printStackTrace();
				}
			}
		}
		return propsReadSuccess;
	}
	
	// This never returns null. An absent key or an empty value both come back as "", which is why
	// callers can call length() on the result.
	public String readProperty(Properties props, String propertyName)
	{
		String propertyValue = "";

		String value = props.getProperty(propertyName);

		if (value != null && value.length() > 0)
		{
			propertyValue = value;
			SpIACommon.logDebugMessage("Read property [" + propertyName + ": " + propertyValue + "]");
		}
		else
		{
			propertyValue = "";
			SpIACommon.logDebugMessage("Failed to read property [" + propertyName + "]");
		}

		return propertyValue;
	}
}
