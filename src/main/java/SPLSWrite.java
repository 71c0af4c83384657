/*
 * Rewrites a colon-separated key:value configuration file at install time with the directories and
 * port chosen in the installer. install reads the file path and chosen feature list from installer
 * variables and loads the file into a map with readConfFile. It then overwrites selected keys from
 * other installer variables and writes the whole map back over the same file with writeConfFile.
 * Directory values pass through appendFileSeparator so they end in a separator, and any exception
 * inside install is recorded in an installer variable instead of being thrown on.
 */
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
import java.util.Iterator;
import java.util.Map;

public class SPLSWrite extends CustomCodeAction {

  private static boolean installTime;
  /**
   * Gates LogDebugMessage; while it is true, every debug message goes to standard output.
   */
  private static boolean DEBUG = true;

  public void install(InstallerProxy ip)
		       throws InstallException {
	  
	installTime = true;
	String lsConfPath, chosenFeatures="";
	
	try 
	{
		lsConfPath = ip.substitute("$LS_CONF_PATH$");
		chosenFeatures = ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
		
		String updInstallDir, updServerPort, updLogDir, updCGIDir, updHTMLDir;
		updInstallDir = updServerPort = updLogDir = updCGIDir = updHTMLDir = "";
		
		// Only null stops here; an empty path string still goes on to readConfFile.
		if ( (lsConfPath == null) || (chosenFeatures == null) ) 
		{
			LogDebugMessage("TT_CONF: Conf file path string empty");
			return;
		}
		
		HashMap confMap = readConfFile (lsConfPath);
		// An empty map means the file had no usable key:value lines, so nothing is written and the
		// file is left as it was.
		if ( (confMap == null) || (confMap.size() <= 0) ) {
			LogDebugMessage("TT_CONF: Failed to read " + lsConfPath);
			return;
		}
		
		updInstallDir = ip.substitute("$LSAPPLICATION_DIR_1$");
		if (updInstallDir != null && updInstallDir.length() > 0)
		{
			// With "/" as the separator, "/opt/ls" is stored as "/opt/ls/".
			confMap.put("ApplicationDirectory", appendFileSeparator(updInstallDir));
		}
			
		updServerPort = ip.substitute("$LSSERVER_PORT_1$");
		if (updServerPort != null && updServerPort.length() > 0) {
			confMap.put("ServerPort", updServerPort);
			// Both port keys always receive the same value.
			confMap.put("RebootServerPort", updServerPort);
		}
		
		updLogDir = ip.substitute("$LSLOGFILE_DIR_1$");
		if (updLogDir != null && updLogDir.length() > 0)
		{
			confMap.put("LogDirectory", appendFileSeparator(updLogDir));
		}
		else 
		{
			// The generic log directory variable is used only when the product-specific one is
			// null or empty.
			updLogDir = ip.substitute("$LOGFILE_DIR_1$");
			if (updLogDir != null && updLogDir.length() > 0)
			{
				confMap.put("LogDirectory", appendFileSeparator(updLogDir));
			}
		}
				
		// This is a substring test, so the HTML and CGI directories are updated only when "LSCGI"
		// appears anywhere in the feature list.
		if(chosenFeatures.indexOf("LSCGI") >= 0) 
		{
			updHTMLDir = ip.substitute("$LS_HTML_DIR_1$");
			if (updHTMLDir != null && updHTMLDir.length() > 0)
			{
				confMap.put("DirectoryHTMLFiles", appendFileSeparator(updHTMLDir));
			}
			
			updCGIDir = ip.substitute("$LS_CGI_DIR_1$");			
			if (updCGIDir != null && updCGIDir.length() > 0) 
			{
				confMap.put("DirectoryCGIScripts", appendFileSeparator(updCGIDir));
			}
		}
		
		// The file is replaced by the map's contents: keys not overridden keep the values read,
		// lines without a colon are not carried over, and line order follows HashMap iteration.
		writeConfFile(lsConfPath, confMap);
	}
	catch(Exception e)
	{
		// install then returns normally, so the installer continues and can inspect this variable.
		ip.setVariable("$CONF_READ_EXCEPTION$", e.getMessage());
		System.out.println("TT conf read exception: " + e.getMessage());
	}
  
  }

  public void uninstall(UninstallerProxy up)
		         throws InstallException {
    installTime = false;
  }

  public String getInstallStatusMessage() {
    return "Updating splicsvr.conf";
  }

  public String getUninstallStatusMessage() {
    return "";
  }

  /**
   * Returns the path ending in a single separator: with "/", "a" becomes "a/", "a/" stays "a/",
   * and "a//" becomes "a/", since only one trailing character is removed.
   */
  private String appendFileSeparator (String inStr) {
  
		StringBuffer tmpBuf = new StringBuffer(inStr);

		if( !inStr.endsWith(File.separator)) {
			tmpBuf.append(File.separator);
		}
		else
		{
		  // collapse a doubled trailing separator, e.g. C:\\ becomes C:\
		  if( inStr.endsWith(File.separator + File.separator) )
		  {
		     tmpBuf.deleteCharAt(tmpBuf.length()-1);
		  }
		}

		return tmpBuf.toString();
	}
  
    private static HashMap readConfFile(String confFilePath) throws InstallException {
		
		String thisLine 	= "";
		HashMap lsConf 		= new HashMap();
		
		try
		{
			File confFile = new File(confFilePath); 
			
			BufferedReader tbrFile = new BufferedReader (new FileReader(confFile)); 

			while ((thisLine = tbrFile.readLine()) != null) {
			
				 if (thisLine.indexOf(":") > 0) { 			// e.g. ServerPort:1234
					String[] splitStrings = thisLine.split(":", 2);
					
					if (splitStrings != null) {
					
						if (splitStrings.length == 2) {
							if ((splitStrings[0] != "") && (splitStrings[1] != "")) {
								lsConf.put(splitStrings[0], splitStrings[1]);
							}
						}
						else {
							LogDebugMessage("LSIA_readConfFile invalid line split: " + thisLine); 
						}
					}
					else {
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
	
	/**
	 * Truncates the file and writes one key:value line per map entry; the finally block flushes
	 * and closes it, and a failure while closing is also rethrown as NonfatalInstallException.
	 */
	private void writeConfFile(String wfilePath, HashMap lsConfMap) throws InstallException {
		
		BufferedWriter bwFile = null;
		
		try
		{
			File confFile = new File(wfilePath); 
			bwFile = new BufferedWriter(new FileWriter(confFile));
			
			if (bwFile != null)
			{
				for (Iterator i = lsConfMap.entrySet().iterator(); i.hasNext(); )
				{
				   Map.Entry keyPairs = (Map.Entry) i.next();
				   
				   String thisKey = (String) keyPairs.getKey();
				   String thisVal = (String) keyPairs.getValue();
				   
					bwFile.write (thisKey + ":" + thisVal);
					bwFile.newLine();
				}
			}
		}
		catch (FileNotFoundException fnf)
		{
			LogDebugMessage("LSIA_writeConfFile FileNotFoundException: " + wfilePath); 
			NonfatalInstallException e = new NonfatalInstallException(fnf.getMessage());
			throw e;
		}
		catch (IOException ioe)
		{
			LogDebugMessage("LSIA_writeConfFile IOException: " + wfilePath); 
			NonfatalInstallException e = new NonfatalInstallException(ioe.getMessage());
			throw e;
		}
		finally
		{	try
			{
				// bwFile is still null here only when opening the FileWriter failed.
				if (bwFile != null)
				{
					bwFile.flush();
					bwFile.close();
				}
			}
			catch (IOException ioe2)
			{
				LogDebugMessage("LSIA_writeConfFile IOException[2]: " + wfilePath); 
				NonfatalInstallException e = new NonfatalInstallException(ioe2.getMessage());
				throw e;
			}
		}
	}
 
  public static void LogDebugMessage(String message) {
		if(DEBUG) 
		{
			System.out.println(message);
		}
  }
  
}
