/*
 * Reads an existing configuration file during install and copies its saved settings into installer
 * variables, so later steps start with the earlier answers. install picks a client or server conf
 * path from installer variables. readConfFile turns that file into a key-to-value map, splitting
 * each line at its first colon. install then maps chosen keys onto installer variables, fills
 * defaults for silent installs, and decides the license-connection and new-install flags. Debug
 * text goes to standard output through LogDebugMessage, which the static DEBUG flag gates.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TTProConf extends CustomCodeAction
{
	
	private static boolean installTime;
	
	/**
	 * When true, LogDebugMessage prints each message to standard output; it starts true and
	 * nothing in this class changes it.
	 */
	private static boolean DEBUG = true;

	/**
	 * Filled from $PROD_NAME$ at the start of install; static, so every instance shares it.
	 */
	private static String m_productName = "";

    //***************************************************************************
    // install
    // Purpose: This is the call we have to implement for CustomCodeAction; the 
    //          reason we're here.
    // Inputs: InstallerProxy object
    // Return: Nothing
    //***************************************************************************

    public void install(InstallerProxy ip) throws InstallException
    {
        installTime = true;
        
    	// Becomes true only when $CLIENT_ONLY$ is "true" and a non-empty client conf path exists;
    	// otherwise the server conf path is read instead.
    	boolean b_isClientOnly = false;
    	boolean b_setAppDir = false;
		// Silent mode is only checked inside the client-install branch, so a non-client install
		// always leaves this false.
		boolean b_installerSilent = false;

		String s_confFilePath = "";

        m_productName = ip.substitute("$PROD_NAME$");
        
        // String keys and String values, as produced by readConfFile.
        Map<String, String>	m_confValues = new HashMap<String, String>();
        
    	// Any exception from the steps below is caught at the end and its message stored in
    	// $CONF_READ_EXCEPTION$, so no exception escapes this method.
    	try
    	{	
			String s_installtype = ip.substitute("$CLIENT_ONLY$");
			String s_serverconf_path = "";
			String s_clientconf_path = "";
			// The version text only gains a suffix and is logged at the end; it is never written
			// to an installer variable.
			String s_versionInfo = ip.substitute("$TTP_VERSION$");
						
			if (s_installtype != null)
			{
				if (s_installtype.equals("true"))
				{	
					// this is a client install
					s_clientconf_path = ip.substitute("$TTCLIENT_CONF_PATH$");
					if (s_clientconf_path != null)
					{
						if (s_clientconf_path.length() > 0)
						{
							s_confFilePath = s_clientconf_path;
							b_isClientOnly = true;
							s_versionInfo = s_versionInfo + " [client]";
						}
					}
					
					String s_installerUI = ip.substitute("$INSTALLER_UI$");
					if (s_installerUI != null)
						if (s_installerUI.equals("SILENT"))
							b_installerSilent = true;
				}
			}
			
			// Interactive installs default to 64-bit before the conf file is read, so a saved
			// install64 value below can override this choice.
			if (!b_installerSilent)
			{
				SpIACommon.setVariable(ip, "INSTALL_32BIT_DF","false");
				SpIACommon.setVariable(ip, "INSTALL_64BIT_DF","true");
			}
			
			// A client install whose client conf path is empty also lands here and reads the
			// server conf file.
			if (!b_isClientOnly)
			{	// load TTPro conf file 		
				s_serverconf_path = ip.substitute("$TTPRO_CONF_PATH$");
				String s_64BitInstall = ip.substitute("$64BIT_INSTALLER$");
				// Only "1" or "true" count as a 64-bit installer; null or any other value adds "
				// [32bit full]" to the version text.
				if (s_64BitInstall != null && s_64BitInstall.length() > 0
						&& (s_64BitInstall.equals("1") || s_64BitInstall.equals("true")))
					s_versionInfo = s_versionInfo + " [64bit]";
				else
					s_versionInfo = s_versionInfo + " [32bit full]";
			
				s_confFilePath = s_serverconf_path;
			}

			if (s_confFilePath != null)
			{		
				// readConfFile returns an empty map, not an error, when the file is missing or
				// unreadable, so that case takes the size-zero branch below.
				m_confValues = readConfFile(s_confFilePath);
				
				if (m_confValues != null)
				{
					if (m_confValues.size() > 0)
					{
						// read in saved values

						//  needed even for client only conf file
						if (m_confValues.containsKey("ApplicationDirectory"))
						{
							// Read for client and server alike; the key's presence alone, even
							// with an empty value, sets b_setAppDir and so makes $NEW_INSTALL$
							// "false".
							String s_appdir = m_confValues.get("ApplicationDirectory");
							if (!s_appdir.equals(""))
							{
								ip.setVariable("$APPLICATION_DIR_DF$", s_appdir);
							}
							b_setAppDir = true; // do not set $NEW_INSTALL$ to true
						}					
						
						if (m_confValues.containsKey("install64"))
						{
							String s_val = m_confValues.get("install64");
							if (!s_val.equals(""))
							{
								// Values other than "1" or "0" leave the bitness choice made
								// earlier unchanged.
								if (s_val.equals("1"))
								{
									SpIACommon.setVariable(ip, "INSTALL_32BIT_DF","false", !b_installerSilent);									
									SpIACommon.setVariable(ip, "INSTALL_64BIT_DF","true", !b_installerSilent);
								}
								else if (s_val.equals("0"))
								{
									SpIACommon.setVariable(ip, "INSTALL_32BIT_DF","true", !b_installerSilent);									
									SpIACommon.setVariable(ip, "INSTALL_64BIT_DF","false", !b_installerSilent);
								}
							}
						}							

						if (b_installerSilent)
						{
							// if no install dir was passed to the silent install, we can write one
							String s_appdir1 = ip.substitute("$APPLICATION_DIR_1$");
							// A directory passed to the silent install is kept; only a null or
							// empty value is replaced, first by the saved ApplicationDirectory,
							// then by a default picked from the os.name system property.
							if (s_appdir1 == null || s_appdir1.equals(""))
							{
								if (b_setAppDir)
								{
									ip.setVariable("$APPLICATION_DIR_1$", m_confValues.get("ApplicationDirectory"));
									LogDebugMessage("AppDir1: " + m_confValues.get("ApplicationDirectory"));
								}
								else if (System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0) 
								{
									ip.setVariable("$APPLICATION_DIR_1$", "/Applications/HelixALM");
									LogDebugMessage("AppDir1: /Applications/HelixALM");
								}
								else
								{
									ip.setVariable("$APPLICATION_DIR_1$", "/var/lib/HelixALM");
									LogDebugMessage("AppDir1: /var/lib/HelixALM");
								}
							}
							
							// substitute may give null here, so null is turned into an empty
							// string before the default binary directory is applied.
							String s_binarydir = ip.substitute("$BINARY_DIR_1$");
							if (s_binarydir == null)
								s_binarydir = "";
							
							if (s_binarydir.equals(""))
							{
								ip.setVariable("$BINARY_DIR_1$", "/usr/bin");
								LogDebugMessage("BinDir1: /usr/bin");
							}
						}

						// The keys below are applied only for a non-client install.
						if (!b_isClientOnly)
						{
							if (m_confValues.containsKey("ServerPort"))
							{
								String s_serverport = m_confValues.get("ServerPort");
								// Each key here follows one rule: a missing or empty value leaves
								// the installer's existing default unchanged.
								if (!s_serverport.equals(""))
								{
									ip.setVariable("$SERVER_PORT_DF$", s_serverport);
								}
							}
							
							if (m_confValues.containsKey("ServerDbType"))
							{
								String s_dbtype = m_confValues.get("ServerDbType");
								if (!s_dbtype.equals(""))
								{
									ip.setVariable("$TT_SERVER_DB_TYPE$", s_dbtype);
								}
							}
							
							if (m_confValues.containsKey("LogDirectory"))
							{
								String s_logdir = m_confValues.get("LogDirectory");
								if (!s_logdir.equals(""))
								{
									ip.setVariable("$LOGFILE_DIR_DF$", s_logdir);
								}
							}						
							
							boolean b_showLSConnect = false;
							
							String s_lsaddr = "";
	
							// The Reboot-prefixed address and port win; the plain keys are used
							// only when the Reboot value is missing or empty.
							if (m_confValues.containsKey("RebootLicenseServerAddress"))
								s_lsaddr = m_confValues.get("RebootLicenseServerAddress");								

							
							if (s_lsaddr.equals(""))
							{
								if (m_confValues.containsKey("LicenseServerAddress"))
									s_lsaddr = m_confValues.get("LicenseServerAddress");		
							}
							
							// If either the license address or the port is still empty,
							// $B_SHOW_LSCONN$ becomes "true"; it is "false" only when both are
							// known.
							if (!s_lsaddr.equals(""))
							{
								ip.setVariable("$TT_LS_ADDRESS$", s_lsaddr);
							}
							else
								b_showLSConnect = true; 
							
							String s_lsport = "";
							
							if (m_confValues.containsKey("RebootLicenseServerPort"))
								s_lsport = m_confValues.get("RebootLicenseServerPort");								

							if (s_lsport.equals(""))
							{
								if (m_confValues.containsKey("LicenseServerPort"))
									s_lsport = m_confValues.get("LicenseServerPort");	
							}							
							
							if (!s_lsport.equals(""))
								ip.setVariable("$TT_LS_PORT$", s_lsport);
							else
								b_showLSConnect = true; 
							
							ip.setVariable("$B_SHOW_LSCONN$", Boolean.toString(b_showLSConnect).toLowerCase());
							LogDebugMessage("Show LSCONN: " + Boolean.toString(b_showLSConnect).toLowerCase());
							
							// Example: FormsPath "/var/www/html/ttweb/forms" with no HTMLPath
							// gives s_htmlPath "ttweb". "/ttweb" is found at index 13, so
							// $HTML_DIR_DF$ becomes "/var/www/html". If the segment is missing or
							// at index 0, FormsPath is used whole.
							if (m_confValues.containsKey("FormsPath"))
							{
								String s_htmlPath = "ttweb";
								if (m_confValues.containsKey("HTMLPath"))
									s_htmlPath = m_confValues.get("HTMLPath");
								if (s_htmlPath.equals(""))
									s_htmlPath = "ttweb";
		
								String s_formsDir = m_confValues.get("FormsPath");
		
								int n_startIndex = 0;
								int n_endIndex = s_formsDir.indexOf("/" + s_htmlPath);
								if (n_endIndex > 0)
									s_formsDir = s_formsDir.substring(n_startIndex, n_endIndex);   
	
								LogDebugMessage("$HTML_DIR_DF$ [" + s_formsDir + "]");
								LogDebugMessage("$HTML_PATH$ [" + s_htmlPath + "]");
								ip.setVariable("$HTML_DIR_DF$", s_formsDir);
								ip.setVariable("$HTML_PATH$", s_htmlPath);
							}
							
							if (m_confValues.containsKey("DirectoryCGIScripts"))
							{
								String s_cgiScriptDir = m_confValues.get("DirectoryCGIScripts");
								if (!s_cgiScriptDir.equals(""))
								{
									ip.setVariable("$CGI_DIR_DF$", s_cgiScriptDir);
									ip.setVariable("$CGI_DIR_DF_READ$", "true");
								}
							}

							// Example: cgi-bin "/cgi-bin/ttcgi.exe" has "ttcgi" at index 9,
							// leaving "/cgi-bin/", which stripLeadingTrailingSlashes turns into
							// "cgi-bin". Without "ttcgi" the whole value is kept.
							if (m_confValues.containsKey("cgi-bin"))
							{
								String s_cgibin = m_confValues.get("cgi-bin");

								int n_startIndex = 0;
								int n_endIndex = s_cgibin.indexOf("ttcgi");
								if (n_endIndex < 0)
								{
									n_endIndex = s_cgibin.length();
								}
								
								String s_cgi_dir = s_cgibin.substring(n_startIndex, n_endIndex);

								ip.setVariable("$CGIDIR_VALUE$", stripLeadingTrailingSlashes(s_cgi_dir));
							}							

							
							if (m_confValues.containsKey("ServerAddress"))
							{
								String s_IPaddress = m_confValues.get("ServerAddress");
								if (!s_IPaddress.equals(""))
								{
									ip.setVariable("$IP_ADDRESS_DF$", s_IPaddress);
								}
							}

							if (m_confValues.containsKey("ShortDateFormat"))
							{
								String s_shortDate= m_confValues.get("ShortDateFormat");
							
								if (!s_shortDate.equals(""))
								{
									ip.setVariable("$SHORT_DATE_FORMAT_DF$", s_shortDate);
								}
							}						

							if (m_confValues.containsKey("InstallerUpdateCheckEnable"))
							{
								String s_updateCheck= m_confValues.get("InstallerUpdateCheckEnable");
							
								if (!s_updateCheck.equals(""))
								{
									ip.setVariable("$AUTO_UPDATE$", s_updateCheck);
								}
							}
						}
						
						// A conf file that names ApplicationDirectory marks an existing
						// installation; otherwise the install is treated as new.
						if (b_setAppDir)
							ip.setVariable("$NEW_INSTALL$", "false");
						else
							ip.setVariable("$NEW_INSTALL$", "true");						
					}
					else
					{
						// An empty map comes from a missing or unreadable file or one with no
						// usable lines. It leaves every other variable at its default and turns
						// the license connection flag on.
						ip.setVariable("$B_SHOW_LSCONN$", "true");
						LogDebugMessage("TT_CONF: Failed to read " + s_confFilePath);
					}
				}
			}
			else
			{
				LogDebugMessage("TT_CONF: Conf file path string empty");
			}
			
			LogDebugMessage("TT_CONF:  Version Info [" + s_versionInfo + "]");
		}
		catch(Exception e)
		{			
			// Only the message is kept, in $CONF_READ_EXCEPTION$ and on standard output; install
			// then returns normally.
			ip.setVariable("$CONF_READ_EXCEPTION$", e.getMessage());
			System.out.println("TT conf read exception: " + e.getMessage());
		}
    }

    /**
     * Trims whitespace, then removes at most one leading and one trailing slash: "/cgi-bin/" gives
     * "cgi-bin", "//a//" gives "/a/", and "/" gives an empty string. source must not be null.
     */
    public String stripLeadingTrailingSlashes(String source)
    {
	    StringBuffer ret = new StringBuffer();
	    ret.append(source.trim());
	    if (ret.length() > 0 && ret.charAt(0) == '/')
	        ret.deleteCharAt(0);

	    int n_len = ret.length() - 1;
	    if (n_len >= 0 && ret.charAt(n_len) == '/')
	        ret.deleteCharAt(n_len);
	    return ret.toString();
    }

    //***************************************************************************
    // uninstall
    // Purpose: This is the call we have to implement for CustomCodeAction; the 
    //          reason we're here.
    // Inputs: UninstallerProxy object
    // Return: Nothing
    //***************************************************************************

    public void uninstall(UninstallerProxy up) throws InstallException
    {
        // Uninstall only clears the install-time flag; the conf file is neither read nor changed.
        installTime = false;
    }

    //***************************************************************************
    // getInstallStatusMessage
    // Purpose: Provides status message we see during initialization stage.
    // Inputs: None
    // Return: String value of status message
    //***************************************************************************

    public String getInstallStatusMessage()
    {
        return "Reading existing conf";
    }

    //***************************************************************************
    // getUninstallStatusMessage
    // Purpose: Provides status message we see during uninstall.
    // Inputs: None
    // Return: String value of status message
    //***************************************************************************

    public String getUninstallStatusMessage()
    {
        return("");
    }    
    
    private static HashMap<String, String> readConfFile(String strFilePath) throws InstallException
	{
		String s_key = "";
		String s_data = "";
		String input = "";
		HashMap<String, String> data = new HashMap<String, String>();
		
		try
		{
			File file = new File(strFilePath);
			BufferedReader reader = new BufferedReader( new FileReader(file));
			while((input = reader.readLine()) != null)
			{
        		if (input.indexOf(":") > 0)
        		{ 
        			String[] as = input.split(":", 2);
					if (as != null)
					{
	    				if (as.length == 2)
	    				{
	    					if (as[0] != "" && as[1] != "")
	    					{
	    						s_key = as[0];
	    						s_data = as[1];

	    						if (s_data.startsWith("$") && s_data.endsWith("$"))
    							{
	    							LogDebugMessage("TT_conf: IA variable not used [" + s_key + "][" + s_data + "]");
    							}
	    						else
	    						{
	    							data.put(s_key, s_data);
		    						LogDebugMessage("TT_conf: [" + s_key + "][" + s_data + "]");
	    						}
	    									
	    					}
	    				}
	    				else
	    				{
	    					// invalid line
	    					LogDebugMessage("TTIA_readConfFile invalid line split: " + input);
	    				}
					}
					else
					{
						LogDebugMessage("TTIA_readConfFile null line split: " + input);
					}        			
        		}
			}
			reader.close();
		}
		catch (FileNotFoundException e)
		{
			// file does not exist
			LogDebugMessage("TTIA_readConfFile FileNotFoundException: " + strFilePath);
		}
		catch(IOException e)
		{ 
			LogDebugMessage("TTIA_readConfFile IOException: " + strFilePath);
		} 
		return data;
	}

    /**
     * Copies each entry with a non-empty key into an installer variable of the same name. A
     * failure stops the loop and logs the key and value being set at that moment. A null or empty
     * map does nothing.
     */
    private void SetVariables(InstallerProxy ip, HashMap<String, String> map)
    {
   		if (map != null)
        {   
   			if (!map.isEmpty())
   			{
   				String s_key = "";
   				String s_data = "";
   		
   				try
   				{    			
    				Set<Map.Entry<String, String>> keyset = map.entrySet();
    				Iterator<Map.Entry<String, String>> iter = keyset.iterator();
    				while (iter.hasNext())
    				{
    					Map.Entry<String, String> mapEntry = iter.next();
    					s_key = mapEntry.getKey();
    					s_data = mapEntry.getValue();
    					if (!s_key.equals(""))
    					{
    						ip.setVariable(s_key, s_data);
    						LogDebugMessage("TTCONF SetVariable: [" + s_key + "][" + s_data + "]");
    					}
    				}
   				}
   				catch(Exception e)
   				{
   					LogDebugMessage("TTCONF SetVariables [" + s_key + "][" + s_data + "] - " + e.getMessage());
   				}
   			}
        }
    }   	
    
    /**
     * Prints to standard output only while DEBUG is true.
     */
    public static void LogDebugMessage(String s_message)
	{                  
    	if (DEBUG)
			System.out.println(s_message);    
	}    
 }
