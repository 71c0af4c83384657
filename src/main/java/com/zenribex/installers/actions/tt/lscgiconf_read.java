/*
 * Reads "key:value" lines from the conf file named by $LSCGI_CONF_PATH$ and copies four of its
 * keys into installer variables. Where the file still holds an unfilled "%...%" placeholder, a
 * default is used instead. install() calls readConfFile, then checks LicenseServerPort,
 * LicenseServerHost, DateFormat and TimeFormat, and a key missing from the file leaves its
 * variable untouched. Read failures come back from readConfFile as NonfatalInstallException, which
 * install() catches and only logs.
 */
package com.zenribex.installers.actions.tt;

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

/**
 * Reads LS CGI conf file info
 * just before install, need to provide an action, on install
 *
 */
public class lscgiconf_read extends CustomCodeAction
{
  private static boolean installTime = false;
  /**
   * With DEBUG true, every LogDebugMessage call prints.
   */
  private static boolean DEBUG = true;

  public void install(InstallerProxy ip) throws InstallException
  {
     installTime = true;
    
     try
     {
        String lscgi_conf_path = ip.substitute("$LSCGI_CONF_PATH$");
        String tmp = "";
       
       // Only null is rejected here; an empty path is passed on to readConfFile.
       if(lscgi_conf_path != null) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm = readConfFile(lscgi_conf_path);
        
        // A file with no usable "key:value" lines gives an empty map and is logged as a read
        // failure, so no variable is set.
        if(hm != null && hm.size() > 0) {
            if(hm.containsKey("LicenseServerPort")){
                tmp = hm.get("LicenseServerPort");
                // The placeholder must match the whole value exactly. Values keep everything after
                // the first colon, so "LicenseServerPort: 5100" is stored as " 5100", with the
                // leading space.
                if(tmp.equals("%LICENSESERVERPORT%")) {
                    tmp = "5100";
                }
            	ip.setVariable("$LSCGI_PORT_DF$", tmp);
            }
            if(hm.containsKey("LicenseServerHost")){
                tmp = hm.get("LicenseServerHost");
                if(tmp.equals("%LICENSESERVERHOST%")) {
                    tmp = "127.0.0.1";
                }
            	ip.setVariable("$LS_IP_ADDRESS_DF$", tmp);
            }
            if(hm.containsKey("DateFormat")){
                tmp = hm.get("DateFormat");
                if(tmp.equals("%DATEFORMAT%")) {
                    // This default is month-first, while lscgiconf_update falls back to day-first
                    // "%d/%m/%Y" for the same key.
                    tmp = "%m/%d/%Y"; // Default month/day/year
                }
            	ip.setVariable("$LS_CGI_DATE_FORMAT$", tmp);
            }
            if(hm.containsKey("TimeFormat")){
                tmp = hm.get("TimeFormat");
                if(tmp.equals("%TIMEFORMAT%")) {
                    tmp = "%I:%M:%S %p"; // Default AM/PM
                }
            	ip.setVariable("$LS_CGI_TIME_FORMAT$", tmp);
            }
        } else {
            // failed to populate hm
            LogDebugMessage("LSCGI_CONF: Failed to read " + lscgi_conf_path);
        }
       } else {
           LogDebugMessage("LSCGI_CONF: Conf file path string empty");
       }
     }catch(Exception e){
         LogDebugMessage("LSCGI_CONF: Exception: " + e.getMessage());         
     }

  }


  public void uninstall(UninstallerProxy up) throws InstallException {
	  installTime = false;
  }

  public String getInstallStatusMessage()
  {
    return "Reading existing splicsvr.conf";
  }

  public String getUninstallStatusMessage(){
    return "";
  }
  

    /**
     * Returns key to value for each "key:value" line; later duplicates overwrite earlier ones.
     */
    private HashMap<String, String> readConfFile(String strFile) throws InstallException
    {
        HashMap<String, String> hm = new HashMap<String, String>();
        try
        {
            File f = new File(strFile);
            BufferedReader in = new BufferedReader(new FileReader(f));
            String str = "";

            while ((str = in.readLine()) != null)
            {
                // Lines without a colon, or with a colon in the first position, are ignored. The
                // limit of 2 keeps later colons in the value, so "TimeFormat:%I:%M:%S %p" gives
                // the key "TimeFormat" and the value "%I:%M:%S %p".
                if(str.indexOf(":") > 0) {
                    String[] split = str.split(":",2);
                    if(split != null) {
                            if(split.length == 2) {
                                if((split[0] != "") && (split[1] != "")) {
                                    // A key repeated later in the file overwrites the earlier
                                    // value.
                                    hm.put(split[0], split[1]);
                                }
                            }
                    	else {
                        	LogDebugMessage("LSCGI_CONF: invalid entry - " + str);
                        }
                    }
                	else {
                    	LogDebugMessage("LSCGI_CONF: line read error - " + str);
                    }
               
                }
            }
            in.close();
         }
        catch ( FileNotFoundException fnf )
        {
            LogDebugMessage("LSIA_writeConfFile FileNotFoundException: " + strFile);
            // Wrapping the error as nonfatal lets callers tell file errors apart from other
            // exceptions.
            throw new NonfatalInstallException(fnf.getMessage());
        }
        catch ( IOException ioe )
        {
            LogDebugMessage("LSIA_writeConfFile IOException: " + strFile);
            throw new NonfatalInstallException(ioe.getMessage());
        }
        return hm;

    }

   public void LogDebugMessage(String message) {
        if(DEBUG) System.out.println(message);
    }
}
