/*
 * Rewrites the conf file named by $LSCGI_CONF_PATH$ so its four license server keys hold the
 * values chosen in the installer. install() reads every "key:value" line into a map with
 * readConfFile, overwrites LicenseServerHost, LicenseServerPort, DateFormat and TimeFormat, then
 * writes the whole map back with writeConfFile. For each key the new installer variable takes
 * priority, then the existing file value, then a fixed default, and a value containing its "%...%"
 * placeholder is replaced by the default. The output follows HashMap order, so the original line
 * order and any lines without a colon are not kept, and a file that yields an empty map is not
 * rewritten.
 */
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
 * Updates LS CGI conf file
 * just before install, need to provide an action, on install
 *
 */
public class lscgiconf_update extends CustomCodeAction
{
  private static boolean installTime = false;
  private static boolean DEBUG = true;

  public void install(InstallerProxy ip) throws InstallException
  {
     installTime = true;
    
     try
     {
        String lscgi_conf_path = ip.substitute("$LSCGI_CONF_PATH$");
        String tmp = "";
       
       if(lscgi_conf_path != null) {
             HashMap<String, String> hm = new HashMap<String, String>();
             // read original contents of splicsvr.conf
             hm = readConfFile(lscgi_conf_path);
             
             // Skipping the write on an empty map means a file with no entries is left as it was
             // instead of being replaced.
             if(hm != null && hm.size() > 0) {
                 // Update the hashmap
                 
                 // Update the IP address - set to localhost if nothing in 'new' value
                 tmp = "";
                 String ls_ip = ip.substitute("$LS_IP_ADDRESS_1$");
                 // Priority is the new installer value, then the file value, then 127.0.0.1. A
                 // missing file key gives null, which also falls back to the default.
                 if(ls_ip != null && ls_ip.length() > 0) 
                     tmp = ls_ip;
                 else
                     tmp = hm.get("LicenseServerHost");
                 if(tmp == null || tmp.equals("") || tmp.indexOf("%LICENSESERVERHOST%") >= 0) 
                    tmp = "127.0.0.1";
                 hm.put("LicenseServerHost", tmp);

                 // Update the port - cycle through variables
                  tmp = "";
                  // Port priority is $LSCGI_PORT_1$, then $LSSERVER_PORT_1$, then the file, then
                  // 5100; for example, both variables empty and a file line
                  // "LicenseServerPort:5200" keep "5200".
                  String lscgi_port_pc = ip.substitute("$LSCGI_PORT_1$");
                  if(lscgi_port_pc != null && lscgi_port_pc.length() > 0) 
                      tmp = lscgi_port_pc;
                  else {
                      String lslserv_port_pc = ip.substitute("$LSSERVER_PORT_1$");
                       if(lslserv_port_pc != null && lslserv_port_pc.length() > 0) 
                           tmp = lslserv_port_pc;
                  }
                  // tmp is still "" rather than null when neither variable is set, because of the
                  // reset above.
                  if(tmp.equals("")) {
                      tmp = hm.get("LicenseServerPort");
                  }
                  if(tmp == null || tmp.equals("") || tmp.indexOf("%LICENSESERVERPORT%") >= 0) {
                     tmp = "5100";
                  }
                  hm.put("LicenseServerPort", tmp);

                  // Update the date format
                  tmp = "";
                  String ls_cgi_date_format = ip.substitute("$LS_CGI_DATE_FORMAT$");
                  if(ls_cgi_date_format != null && ls_cgi_date_format.length() > 0) 
                      tmp = ls_cgi_date_format;
                  else
                      tmp = hm.get("DateFormat");
                  if(tmp == null || tmp.equals("") || tmp.indexOf("%DATEFORMAT%") >= 0) {
                     // This day-first default differs from the month-first default that
                     // lscgiconf_read puts into $LS_CGI_DATE_FORMAT$ for a placeholder.
                     tmp = "%d/%m/%Y"; // Default day/month/year
                  }
                  hm.put("DateFormat", tmp);

                  // Update the time format
                  tmp = "";
                  String ls_cgi_time_format = ip.substitute("$LS_CGI_TIME_FORMAT$");
                  if(ls_cgi_time_format != null && ls_cgi_time_format.length() > 0) 
                      tmp = ls_cgi_time_format;
                  else
                      tmp = hm.get("TimeFormat");
                  if(tmp == null || tmp.equals("") || tmp.indexOf("%TIMEFORMAT%") >= 0) {
                     tmp = "%I:%M:%S %p"; // Default AM/PM
                  }
                  hm.put("TimeFormat", tmp);
                 
                 // write hm to splicsvr.conf
                 writeConfFile(lscgi_conf_path, hm);
             } else {
                 // failed to populate hm
                 LogDebugMessage("LSCGI_CONF: Failed to read " + lscgi_conf_path);
             }             
       } else {
           LogDebugMessage("LSCGI_CONF: Conf file path string empty");
       }
     }catch(Exception e){
         // Other exceptions, such as a runtime error from substitute, are only logged and do not
         // reach the installer.
         LogDebugMessage("LSCGI_CONF: Exception: " + e.getMessage());         
         // A conf file that could not be read or written is reported to the installer.
         if (e instanceof InstallException)
             throw (InstallException) e;
     }

  }


  public void uninstall(UninstallerProxy up) throws InstallException {
	  installTime = false;
  }

  public String getInstallStatusMessage() {
    return "Updating splicsvr.conf";
  }

  public String getUninstallStatusMessage(){
    return "";
  }
  
     private String appendFileSeparator(String dirStr)
     {
     	StringBuffer sb = new StringBuffer(dirStr);
        // make sure it ends with separator
        // if there are 2 separators, strip one off
        if (!dirStr.endsWith(File.separator))
        {
            sb.append(File.separator);
        }
        else if (dirStr.endsWith(File.separator+File.separator))
        {
             sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
     }
   

    /**
     * Parses the same way as lscgiconf_read: only lines with a colon after the first character
     * count, the split keeps later colons in the value, and a later duplicate key overwrites an
     * earlier one.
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
                if(str.indexOf(":") > 0) {
                    String[] split = str.split(":",2);
                    if(split != null) {
                            if(split.length == 2) {
                                if((split[0] != "") && (split[1] != "")) {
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
            throw new NonfatalInstallException(fnf.getMessage());
        }
        catch ( IOException ioe )
        {
            LogDebugMessage("LSIA_writeConfFile IOException: " + strFile);
            throw new NonfatalInstallException(ioe.getMessage());
        }
        return hm;

    }

    private void writeConfFile(String strFile, HashMap<String, String> hm) throws InstallException
    {
        BufferedWriter out = null;
        try
        {
            String str = "";
            String str2 = "";
            
             File f = new File(strFile);
		  	 // FileWriter replaces the existing contents as soon as it opens, before any entry is
		  	 // written.
		  	 out = new BufferedWriter(new FileWriter(f));
             if ( out != null ) {
                 for (Map.Entry<String, String> entry : hm.entrySet()) {
                     str = entry.getKey();
                     str2 = entry.getValue();
                     // Each entry is written as key, colon and value with nothing added, so values
                     // read with leading spaces are written back unchanged.
                     out.write(str + ":" + str2);
                     out.newLine();
                 }
             }
        }
        catch ( FileNotFoundException fnf )
        {
            LogDebugMessage("LSIA_writeConfFile FileNotFoundException: " + strFile);
            throw new NonfatalInstallException(fnf.getMessage());
        }
        catch ( IOException ioe )
        {
            LogDebugMessage("LSIA_writeConfFile IOException: " + strFile);
            throw new NonfatalInstallException(ioe.getMessage());
        }
        finally
        {
           // The flush and close run on every path. An IOException here is also rethrown as
           // nonfatal, and under Java rules it replaces any exception already in flight from the
           // try block.
           try
           {
              if (out!=null)
              {
              	out.flush();
              	out.close();
              }
           }
           catch ( IOException lsioe )
           {
               LogDebugMessage("TTIA_writeConfFile IOException[2]: " + strFile);
               throw new NonfatalInstallException(lsioe.getMessage());
           }
        }
    }

   public void LogDebugMessage(String message) {
        if(DEBUG) System.out.println(message);
    }
}
