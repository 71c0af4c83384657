package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodeAction;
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
import java.util.HashMap;
import java.util.Map;

/**
	This custom code action updates the ttstudio.conf or ttclient.conf file.
	After it is read and parsed, values are adjusted based on InstallAnywhere variables and written back.
*/
public class TTStudioWrite extends CustomCodeAction {

	private static boolean installTime;
	private static boolean	DEBUG = true;

	public void install(InstallerProxy ip) throws InstallException {
		// Setup
		installTime = true;

		try
		{
			LogDebugMessage("---------- start TTStudio Write ---------");

			// Determine if we are in client only mode
			String confFilePath = "";
			boolean bClient = false;
			String clientOnly = ip.substitute("$CLIENT_ONLY$");

			if (clientOnly != null && clientOnly.equals("true"))
			{
				confFilePath = ip.substitute("$TTCLIENT_CONF_PATH$");

				if (confFilePath != null && confFilePath.length() > 0)
					bClient = true;
			}
			
			if (bClient == false)
				confFilePath = ip.substitute("$TTPRO_CONF_PATH$");
			
			if (confFilePath != null)
			{
				// Read the ttstudio.conf or ttclient.conf file in, key:value in to HashMap
				HashMap<String, String> hm = readConfFile(confFilePath);
				if (hm != null && hm.size() > 0)
				{
					// Common between client and pro...
					String temp = ip.substitute("$APPLICATION_DIR_1$");
					
					if (temp != null && temp.length() > 0)
						hm.put("ApplicationDirectory", appendFileSeparator(temp));

					// Installer Bitness value from Linux front-end installers
					temp = ip.substitute("$INSTALL_64BIT$");

					if (temp != null && temp.length() > 0)
						hm.put("install64", temp);
					
					// Upgrade flag for client-only installs
					if (bClient == true)
					{
						temp = ip.substitute("$CLIENT_UPGRADE$");
						
						if (temp != null && temp.length() > 0)
							hm.put("Upgrade", temp);
					}
					// Server ports...
					else
					{
						String serverPort = "1566";
						// If front end panel is active...
						temp = ip.substitute("$SERVER_PORT_1$");
						
						if (temp != null && temp.length() > 0)
						{	
							serverPort = temp;
						}
						else
						{
							// Try to pull from existing file
							serverPort = hm.get("RebootServerPort");
							
							// A missing RebootServerPort or ServerPort key falls back like a
							// placeholder does.
							if (serverPort == null || serverPort.indexOf("$SERVER_PORT") >= 0 || serverPort.equals("0"))
							{
								serverPort = hm.get("ServerPort");
								
								if (serverPort == null || serverPort.indexOf("$SERVER_PORT") >= 0 || serverPort.equals("0"))
								{
									serverPort = "1566";
								}
							}
						}

						// Trailing slashes are dropped, so "1566/" becomes "1566"; a value with
						// no slash passes through unchanged.
						serverPort = scrubTrailingSlashes(serverPort);
						hm.put("ServerPort", serverPort);
						// ServerPort and RebootServerPort are always written with the same value.
						hm.put("RebootServerPort", serverPort);
						
						// Server address...
						String serverAddr = "";
						temp = ip.substitute("$IP_ADDRESS_1$");
						
						if (temp != null && temp.length() > 0)
						{
							serverAddr = temp;
						}
						else
						{
							serverAddr = "localhost";
						}

						temp = hm.get("ServerAddress");
						
						// Without an address from the panel, a ServerAddress that is missing or
						// still holds the unsubstituted $IP_ADDRESS token gives localhost.
						if ((temp == null || temp.indexOf("$IP_ADDRESS") >= 0) && serverAddr.equals("localhost"))
						{
							serverAddr = "localhost";
						}
						
						hm.put("ServerAddress", serverAddr);
						hm.put("RebootServerAddress", serverAddr);
						
						// Log File Directory...
						temp = "";
						String logDir = "";
						temp = ip.substitute("$LOGFILE_DIR_1$");
						
						if (temp != null && temp.length() > 0)
						{
							logDir = appendFileSeparator(temp);
						}
						else
						{
							logDir = "/var/log/";
						}

						hm.put("LogDirectory", logDir);
						
						// License Server Info...
						// If the LS Server is not installed and the connection panel is shown, get Address from that panel.
						// Otherwise get Address from existing file, falling back to localhost.

						String lsAddr = "";
						String chosenFeatures = ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
						String showLSConn = ip.substitute("$B_SHOW_LSCONN$");
						// Either substituted string being null throws here and the catch skips the
						// write.
						if (chosenFeatures.indexOf("LSServer") >= 0 || !showLSConn.equals("true"))
						{
							// LSServer installed or panel not shown.  Try to get from existing file.
							lsAddr = hm.get("RebootLicenseServerAddress");
							
							// Each value is rejected if empty or if it still holds any "$",
							// meaning an unsubstituted installer variable remains.
							if (lsAddr == null || lsAddr.length() <= 0 || lsAddr.equals("") || lsAddr.indexOf("$") >= 0)
							{
								lsAddr = hm.get("LicenseServerAddress");
							}
							
							if (lsAddr == null || lsAddr.length() <= 0 || lsAddr.equals("") || lsAddr.indexOf("$") >= 0)
							{
								lsAddr = "localhost";
							}
						}
						else
						{
							// Not LSServer.  Get from the designated application panel.
							lsAddr = ip.substitute("$TT_LS_ADDRESS$");
						}

						lsAddr = scrubTrailingSlashes(lsAddr);
						hm.put("LicenseServerAddress", lsAddr);
						hm.put("RebootLicenseServerAddress", lsAddr);
						
						// License Server Port...
						temp = "";

						if (chosenFeatures.indexOf("LSServer") >= 0)
						{
							temp = ip.substitute("$LSSERVER_PORT_1$");
						}
						else
						{
							temp = ip.substitute("$TT_LS_PORT$");
						}

						// A null port from substitute throws here rather than falling back to the
						// default.
						if (temp.length() <= 0 || temp.equals("0"))
						{
							temp = ip.substitute("$LSSERVER_PORT_DF$");
							
							// A value still holding any "$" is an unsubstituted variable.
							if (temp == null || temp.length() <= 0 || temp.equals("0") || temp.indexOf("$") >= 0)
							{
								temp = "5100";
							}
						}

						temp = scrubTrailingSlashes(temp);
						hm.put("LicenseServerPort", temp);
						hm.put("RebootLicenseServerPort", temp);
						
						// Server Name
						if (hm.containsKey("ServerName") == false || "".equals(hm.get("ServerName")))
						{
							hm.put("ServerName", "Default");
						}
							
						// HTML, CGI Path
						temp = "";
						String htmlDir =  ip.substitute("$HTML_DIR_1$");
	
						if (htmlDir != null && htmlDir.length() > 0)
						{
							String htmlPath =  ip.substitute("$HTML_PATH$");
							
							if (htmlPath == null || htmlPath.equals(""))
								htmlPath = "ttweb";

							htmlDir = appendFileSeparator(htmlDir);
							// Both parts end with a separator, so "/srv/www" plus "ttweb" gives
							// "/srv/www/ttweb/", and AdminFormsPath becomes
							// "/srv/www/ttweb/ttadmin/".
							htmlPath = appendFileSeparator(htmlDir + htmlPath);
							
							hm.put("FormsPath", htmlPath);
							hm.put("AdminFormsPath", htmlPath + "ttadmin/");
						}
						else
						{
							htmlDir = "";
							String htmlDirDF = ip.substitute("$HTML_DIR_DF$");
							
							if (htmlDirDF.equals("") == false)
							{
								htmlDir = htmlDirDF;
							}
							else
							{
								String platform = ip.substitute("$PLATFORM$");
	
								if (platform.equals("mac"))
								{
									htmlDir = "/Library/WebServer/Documents/";
								}
								else
								{
									htmlDir = "/var/www/html/";
								}
							}

							// Only replace if the file still holds the unsubstituted variable
							temp = hm.get("FormsPath");						

							// The existing FormsPath is kept unless it is missing or still holds
							// the raw $HTML_DIR_1$ token.
							if (temp == null || temp.indexOf("$HTML_DIR_1$") >= 0)
							{
								htmlDir = appendFileSeparator(htmlDir) + "ttweb/";
								hm.put("FormsPath", htmlDir);
								hm.put("AdminFormsPath", htmlDir + "ttadmin/");
							}
						}

						temp = hm.get("AllowPathForDB");

						// Trailing slashes are dropped from a path value, so "1/" becomes "1";
						// values without a slash are left as they are.
						if (temp==null || temp.indexOf("$ALLOW") >= 0)
						{
							hm.put("AllowPathForDB", "1");
						}
						else if (temp.indexOf("/") >= 0)
						{
							hm.put("AllowPathForDB", scrubTrailingSlashes(temp));
						}
						
						// CGI paths
						String cgiDir = ip.substitute("$CGI_DIR_1$");
						
						if (cgiDir != null && cgiDir.length() > 0)
						{
							cgiDir = appendFileSeparator(cgiDir);
							hm.put("DirectoryCGIScripts", cgiDir);
						}

						String cgiDirV = ip.substitute("$CGIDIR_VALUE$");
						
						if (cgiDirV != null && cgiDirV.length() > 0)
						{
							// CGIDIR_VALUE "cgi-bin" gives cgi-bin "/cgi-bin/ttcgi.exe" and
							// admin-cgi-bin "/cgi-bin/ttadmcgi.exe".
							String cgiVal = new String("/" + cgiDirV + "/");
							hm.put("cgi-bin", cgiVal + "ttcgi.exe");
							hm.put("admin-cgi-bin", cgiVal+"ttadmcgi.exe");
						}
						
						// Short Date Format...
						temp = "";
						temp = ip.substitute("$SHORT_DATE_FORMAT_1$");
						
						if (temp != null && temp.length() > 0)
						{
							hm.put("ShortDateFormat", temp);
						}
						else
						{
							temp = hm.get("ShortDateFormat");
									
							// A stored value wrapped in "$...$" is an unsubstituted variable and
							// is replaced by the default format.
							if (temp == null || temp.length() <= 0 || (temp.startsWith("$") && temp.endsWith("$")))
							{	
								hm.put("ShortDateFormat", "%m/%d/%y");
							}
						}
						
						// Automatic Updates
						temp = "";
						temp = ip.substitute("$AUTO_UPDATE$");
						if (temp != null && temp.length() > 0)
							hm.put("InstallerUpdateCheckEnable", temp);
	
						// Auto Project Database Upgrades
						temp = "";
						temp = ip.substitute("$AUTO_PROJECT_UPGRADE$");
						if (temp != null && temp.length() > 0)
							hm.put("AutoProjectUpgrade", temp);
						
						// DB Config
						if (hm.containsKey("ServerDbType") == false)
						{
							hm.put("ServerDbType", "6");						
						}
						else
						{
							temp = scrubTrailingSlashes(hm.get("ServerDbType"));
							hm.put("ServerDbType", temp);
						}
						
						if (hm.containsKey("DBHost") == false)
						{
							hm.put("DBHost", "");						
						}
						else
						{
							temp = scrubTrailingSlashes(hm.get("DBHost"));
							hm.put("DBHost", temp);
						}
						
						if (hm.containsKey("DBName") == false)
						{
							hm.put("DBName", "");						
						}
						else
						{
							temp = scrubTrailingSlashes(hm.get("DBName"));
							hm.put("DBName", temp);
						}
						
						if (hm.containsKey("DBPort") == false)
						{
							hm.put("DBPort", "");						
						}
						else
						{
							temp = scrubTrailingSlashes(hm.get("DBPort"));
							hm.put("DBPort", temp);
						}
						
						if (hm.containsKey("DBUsername") == false)
						{
							hm.put("DBUsername", "");						
						}
						else
						{
							temp = scrubTrailingSlashes(hm.get("DBUsername"));
							hm.put("DBUsername", temp);
						}
						
						if (hm.containsKey("DBPassword") == false)
						{
							hm.put("DBPassword", "");						
						}
						else
						{
							temp = scrubTrailingSlashes(hm.get("DBPassword"));
							hm.put("DBPassword", temp);
						}
						
						// If the key "32Bit" does not exist, get the architecture from the front-end and set the value,
						// replacing any lowercase "32bit" key
						if (hm.containsKey("32Bit") == false)
						{
							temp = ip.substitute("$MACOS_SERVER_ARCHITECTURE$");
							
							if (temp != null && temp.equals("") == false)
							{
								// Removing the lowercase key keeps the written file from holding
								// both spellings.
								if (hm.containsKey("32bit"))
									hm.remove("32bit");
								
								hm.put("32Bit", temp);
							}
						}
					}

					// Write changes back to the conf file
					writeConfFile(confFilePath, hm);
				}
				else
				{
					LogDebugMessage("TT_CONF: Failed to read " + confFilePath);
				}
			}
			else
			{
				LogDebugMessage("TT_CONF: Conf file path string empty");
			}
		}
		catch(Exception e)
		{
			// A conf file that could not be read or written is reported to the installer.
			LogDebugMessage("TT_CONF: Exception: " + e.getMessage());
			if (e instanceof InstallException)
				throw (InstallException) e;
		}

		LogDebugMessage("---------- end TTStudio Write ---------");			
	}


	public void uninstall(UninstallerProxy up) throws InstallException {
		installTime = false;
	}
	
	public String getInstallStatusMessage() {
		return "Updating ttstudio.conf";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
	
	// Cuts the trailing slashes off the value
	private String scrubTrailingSlashes(String val)
	{
		// Only slashes at the end go, so "1566/" becomes "1566" and "a/b" stays as it is.
		int posTrailing = val.length();
		while (posTrailing > 0 && val.charAt(posTrailing - 1) == '/')
			posTrailing--;
		String temp = "";
		
		if (posTrailing >= 0 && posTrailing < val.length())
		{
			// Keep the chunk before the slashes
			temp = val.substring(0, posTrailing);
			LogDebugMessage("\n -trailing slash: \n   -before [" + val + "] \n   -after [" + temp + "] \n");
		}
		else
		{
			temp = val;
		}
		
		return temp;
	}
	
	private String appendFileSeparator(String temp)
	{
		StringBuffer strBuff = new StringBuffer(temp);
		// Adds one separator if missing and removes one of two trailing ones; three or more
		// trailing separators drop only one.
		if (!temp.endsWith(File.separator))
		{
			strBuff.append(File.separator);
		}
		else if (temp.endsWith(File.separator + File.separator)){
			//if ends with two file separators remove one;
			strBuff.deleteCharAt(strBuff.length()-1);
		}
		
		return strBuff.toString();
	}
		
	// This writes a list of key:value pairs to the ttstudio.conf or ttclient.conf file.
	private void writeConfFile(String filePath, HashMap<String, String> hMap) throws InstallException
	{
		BufferedWriter out = null;
		
		try
		{
			String key = "";
			String val = "";
			File file = new File(filePath);
			// FileWriter truncates the file first, so a failure mid-loop leaves a partial file.
			// Entries come out in HashMap order, not the original line order, and lines that were
			// not key:value pairs are lost.
			out = new BufferedWriter(new FileWriter(file));
			
			if (out != null)
			{
				for (Map.Entry<String, String> entry : hMap.entrySet())
				{
					key = entry.getKey();
					val = entry.getValue();
					out.write(key + ":" + val);
					out.newLine();
				}
			}
		}
		catch (FileNotFoundException fileEx)
		{
			LogDebugMessage("TTIA_writeConfFile FileNotFoundException: " + filePath);
			throw new NonfatalInstallException(fileEx.getMessage());
		}
		catch (IOException ioEx)
		{
			LogDebugMessage("TTIA_writeConfFile IOException: " + filePath);
			throw new NonfatalInstallException(ioEx.getMessage());
		}
		finally{
			try
			{
				// Flush and close run even after a write error; an exception here replaces any one
				// thrown from the try block.
				if (out != null)
				{
					out.flush();
					out.close();
				}
			}
			catch(IOException e)
			{
				LogDebugMessage("TTIA_writeConfFile IOException[2]: " + filePath);
				throw new NonfatalInstallException(e.getMessage());
			}
		}
	}

	// This reads a list of key:value pairs from the ttstudio.conf or ttclient.conf file into a hash map.
	private HashMap<String, String> readConfFile(String filePath) throws InstallException
	{
		HashMap<String, String> hm = new HashMap<String, String>();
		
		try 
		{
			File file = new File(filePath);
			BufferedReader input =  new BufferedReader(new FileReader(file));
			String line = "";
			
			while ((line = input.readLine()) != null)
			{
				// A colon at position 0 means an empty key, so the line is skipped; lines with no
				// colon are also skipped silently.
				if (line.indexOf(":") > 0)
				{
					// The limit of 2 keeps any later colons inside the value, so "A:b:c" maps A to
					// "b:c".
					String [] lineSplit = line.split(":", 2);
					
					if (lineSplit != null)
					{
						if (lineSplit.length == 2)
						{
							// These are reference comparisons, so they do not filter out empty
							// keys or values read from the file.
							if (lineSplit[0] != "" && lineSplit[1] !="")
								hm.put(lineSplit[0], lineSplit[1]);
						}
						else
						{
							LogDebugMessage("TTIA_readConfFile invalid line split: " + line);
						}
					}
					else
					{
						LogDebugMessage("TTIA_readConfFile null line split: " + line);
					}
				}
			}
			input.close();
		}
		catch (FileNotFoundException fileEx)
		{
			LogDebugMessage("TTIA_readConfFile FileNotFoundException: " + filePath);
			throw new NonfatalInstallException(fileEx.getMessage());
		}
		catch (IOException ioEx)
		{
			LogDebugMessage("TTIA_readConfFile IOException: " + filePath);
			throw new NonfatalInstallException(ioEx.getMessage());
		}
		
		return hm;
	}
	
	public static void LogDebugMessage (String msg){

		// DEBUG is always true here, so every message goes to standard output.
		if (DEBUG)
			System.out.println(msg);
	
	}

}
