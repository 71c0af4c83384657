/*
 * Reads an existing colon-separated configuration file at install time and copies its values into
 * installer variables as defaults. install resolves the file path, loads the file with
 * readConfFile, and for each recognised key that is present sets the matching default variable.
 * readConfFile drops values wrapped in "$", so unresolved installer placeholders are not offered
 * as defaults. When the 64-bit flag is set, the application directory is also copied into the
 * previous-directory variable, and any exception is recorded in an installer variable rather than
 * thrown.
 */
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class SPLicSvrConf extends CustomCodeAction {

  private static boolean installTime;
  private static boolean DEBUG = true;

  public void install(InstallerProxy ip)
		       throws InstallException {
	  
	
	installTime = true;
	String lsConfPath, lsVar64Bit;
	boolean read64Bit = false;
	
	try 
	{
		lsConfPath = ip.substitute("$LS_CONF_PATH$");
		
		lsVar64Bit = ip.substitute("$64BIT_INSTALLER$");
		// Only the exact string "1" selects 64-bit handling; null or any other value leaves it
		// false.
		if(lsVar64Bit != null && lsVar64Bit.equals("1"))
		{
			read64Bit = true;
		}
		
		if (lsConfPath != null) 
		{
			HashMap<String, String> confMap = readConfFile(lsConfPath);
			
			// With no usable entries the method returns before setting any variable, leaving
			// earlier defaults untouched.
			if ( (confMap == null) || (confMap.size() <= 0) ) {
				LogDebugMessage("TT_CONF: Failed to read " + lsConfPath);
				return;
			}
			
			if (confMap.containsKey("ApplicationDirectory")) {
				String confstr = confMap.get("ApplicationDirectory");
				if (!confstr.equals("")) {
					ip.setVariable("$LSAPPLICATION_DIR_DF$", confstr);
					
					if (read64Bit)
					{
						ip.setVariable("$PREV_LS_DIR$", confstr);
					}
				}
			}
			
			if (confMap.containsKey("ServerPort")) {
				String confstr = confMap.get("ServerPort");
				if (!confstr.equals("")) {
					ip.setVariable("$LSSERVER_PORT_DF$", confstr);
				}
			}
			
			if (confMap.containsKey("ServerDbType")) 
			{
				String confstr = confMap.get("ServerDbType");
				if (!confstr.equals("")) {
					ip.setVariable("$LS_SERVER_DB_TYPE$", confstr);
				}
			}
			
			if (confMap.containsKey("LogDirectory")) 
			{
				String confstr = confMap.get("LogDirectory");
				if (!confstr.equals(""))
				{
					ip.setVariable("$LSLOGFILE_DIR_DF$", confstr);
				}
			}
			
			if (confMap.containsKey("DirectoryHTMLFiles")) 
			{
				int id = 0;
				String confstr = confMap.get("DirectoryHTMLFiles");
				// Cuts the value at the first "/lsweb": "/var/www/lsweb/" gives index 8 and
				// becomes "/var/www". The test id > 0 keeps a value that starts with "/lsweb"
				// whole.
				id = confstr.indexOf("/lsweb");
				if (id > 0) 
				{
					confstr = confstr.substring(0, id);
				}
				
				ip.setVariable("$LS_HTML_DIR_DF$", confstr);
			}
			
			if (confMap.containsKey("DirectoryCGIScripts")) 
			{
				ip.setVariable("$LS_CGI_DIR_DF$", confMap.get("DirectoryCGIScripts"));
				// Marks that the CGI directory default came from the file.
				ip.setVariable("$LS_CGI_DIR_DF_READ$", "true");
				
			}
			
			if (confMap.containsKey("DirectoryCGIurl")) 
			{
					ip.setVariable("$LS_CGIDIR_VALUE$", confMap.get("DirectoryCGIurl"));
			}
			
			
		} // if lsConfPath != null
		else
		{
			LogDebugMessage("TT_CONF: Conf file path string empty");
		}
	}
	catch(Exception e)
	{
		ip.setVariable("$CONF_READ_EXCEPTION$", e.getMessage());
		System.out.println("TT conf read exception: " + e.getMessage());
	}
  }

  public void uninstall(UninstallerProxy up)
		         throws InstallException {
    installTime = false;
  }

  public String getInstallStatusMessage() 
  {
    return "Reading existing splicsvr.conf";
  }

  public String getUninstallStatusMessage() 
  {
    return "";
  }

  /**
   * Same parsing as the writer's reader, except entries with an empty key or value, or a value
   * wrapped in "$", are skipped and each kept entry is logged.
   */
  private static HashMap<String, String> readConfFile(String confFilePath)
  					throws InstallException
  {	
    HashMap<String, String> lsConf = new HashMap<String, String>();
    String thisLine = "";
    
    try
    {
		File confFile = new File(confFilePath); 
		
		BufferedReader tbrFile = new BufferedReader(new FileReader(confFile)); 

		while ((thisLine = tbrFile.readLine()) != null) 
		{
		
			 if (thisLine.indexOf(":") > 0) 
			 { 		// e.g. ServerPort:1234
				String[] splitStrings = thisLine.split(":", 2);
				
				if (splitStrings != null) 
				{
					if (splitStrings.length == 2) 
					{
						// "Port:" splits into "Port" and "", so it is skipped here.
						if (!splitStrings[0].isEmpty() && !splitStrings[1].isEmpty()) 
						{
							
							String key = splitStrings[0];
							String value = splitStrings[1];
							// A value such as "$X$" is an installer variable placeholder that was
							// never substituted; a lone "$" also matches and is skipped.
							if ( value.startsWith("$") && value.endsWith("$") )
							{
								LogDebugMessage("LS_conf: IA variable not used [" + key + "][" + value + "]");
							}
							else
							{
								lsConf.put(key, value);
								LogDebugMessage("LS_conf: [" + key + "][" + value + "]");
							}
						}
					}
					else 
					{
							LogDebugMessage("LSIA_readConfFile invalid line split: " + thisLine); 
					}
				}
				else 
				{
					LogDebugMessage("LSIA_readConfFile null line split: " + thisLine); 
				}
			 }
		}
		tbrFile.close();
	}
	catch (FileNotFoundException fnf)
	{
		LogDebugMessage("LSIA_readConfFile FileNotFoundException: " + confFilePath); 
		NonfatalInstallException e = new NonfatalInstallException(fnf.getMessage());
		throw e;
	}
	catch (IOException ioe)
	{
		LogDebugMessage("LSIA_readConfFile IOException: " + confFilePath); 
		NonfatalInstallException e = new NonfatalInstallException(ioe.getMessage());
		throw e;
	}

	return lsConf;
	
  }
 
  public static void LogDebugMessage(String message) {
	if(DEBUG) 
	{
		System.out.println(message);
	}
  }
  
}
