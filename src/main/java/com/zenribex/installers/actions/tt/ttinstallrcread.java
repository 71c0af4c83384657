/*
 * Reads an existing key-value config file, named by the $TT_INSTALL_RC$ variable, and turns its
 * settings into installer choices. install() gets the path and calls readRCFile to parse "key:
 * 'value'" lines into a map. It then branches on $CLIENT_ONLY$: the server branch maps "install
 * ..." flags to feature names through CreateRCToIAHash and also copies the CGI and SOAP settings,
 * while the client branch takes the stored Components list directly. Feature names pass through
 * SpIACommon.validateFeature before they reach $CHOSEN_INSTALL_FEATURE_LIST$. install() logs and
 * records exceptions instead of throwing them.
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
import java.util.Set;

public class ttinstallrcread extends CustomCodeAction {
	static private boolean installTime = false;
	static private boolean DEBUG = true;
	
	public void install(InstallerProxy proxy) throws InstallException
	{
		installTime = true;
		
		boolean clientOnly = false;
		
    	LogMessage("---------- start rcread ---------");
        try {
              	String conffilepath = "";
              	String componentlist = "";
              	
              	StringBuffer complist = new StringBuffer();

              	//conf file path
              	conffilepath = proxy.substitute("$TT_INSTALL_RC$");
              	String value = "";
             	LogMessage("filepath: " + conffilepath);
              	
              	//check for client only
            	String installmode = proxy.substitute("$CLIENT_ONLY$");
            	// Only the exact string "true" selects client mode; any other value, including
            	// "TRUE", keeps the server path.
            	if(installmode.equals("true"))
        		{
            		clientOnly = true;
        		}
            	
              	// An empty path skips all reading: no variable is set and only a log line is
              	// written.
              	if( !conffilepath.equals("") )
              	{
                	HashMap ttiaccmphash = CreateRCToIAHash();
                	if(ttiaccmphash == null && !clientOnly)
                	{
                		LogMessage("Error create rc to ia hash");
                		return;
                	}
                		
                	// read conf file hash
                	HashMap readhash = readRCFile(conffilepath);
                	// readRCFile returns an empty map, not null, when the file is missing or
                	// unreadable, so that case ends in the "Hash zero" branch below.
                	if(readhash == null)
                	{
                		LogMessage("Failed to read " + conffilepath );
                	}
                	else if(readhash.size() > 0 )
                	{
                		String installset = "";
                		String validatedfeature = "";

                		if(!clientOnly) //get server config
                		{
                			if(readhash.containsKey("InstallSet"))
                				installset = (String) readhash.get("InstallSet");

                			LogMessage("InstallSet: " + installset);

                			// An empty or "Custom" install set lets the stored per-component flags
                			// decide the features. "Typical" enters this branch but not the inner
                			// one, so it leaves both the chosen install set and the feature list
                			// untouched.
                			if( !installset.equals("") && !installset.equals("Custom") )
                			{
                				// a named install set other than Typical is taken as is
                				if( !installset.equals("Typical") )
                				{
                					proxy.setVariable("$CHOSEN_INSTALL_SET$", installset);
                					LogMessage("Install Set: " + installset);
                				}
                			}
                			else
                			{
                				// import server info
	                    		Set entrySet = ttiaccmphash.entrySet();
	                			Iterator iter = entrySet.iterator();
		                		
		                		String rcvarname = "";
		                		String compname = "";
		        				HashMap.Entry  pairs;
		        				String keyValue = "";
		        				
		        				// Each rc flag whose value is exactly "1" adds its feature name;
		        				// any other value, or a missing key, leaves that feature out.
		        				// Names are prepended, so their order is the reverse of HashMap
		        				// iteration order, which is not defined.
		        				while (iter.hasNext())
		        				{
		        					pairs = (HashMap.Entry)iter.next();
		        					keyValue = (String)pairs.getKey();
		        					rcvarname = keyValue;
		        					
		        					value = "";
		        					compname = (String)pairs.getValue();
		        					// check rc entry against readhash
		        					if ( readhash.containsKey(rcvarname) )
		        					{
		        						value = (String) readhash.get(rcvarname);
		        						if ( value != null && value.equals("1") )
		        						{
		        							// For example, flags "install ttserver: '1'" and
		        							// "install ttcgi: '1'" build a string like
		        							// ",TTCGI,TTServer" (order may differ), with each name
		        							// carrying a leading comma.
		        							complist.insert(0, "," + compname);
		        						}
		        					}
		        				}
		        				
		                		// The buffer is rebuilt keeping only the names validateFeature
		                		// accepts, each followed by a comma, e.g. "TTCGI,TTServer,";
		                		// rejected names are dropped.
		                		String[] compvars = complist.toString().split(",");
		                		complist = new StringBuffer();
		                		for(int i=0; i<compvars.length; i++)
		                		{
		                			validatedfeature = compvars[i];
		                			if(SpIACommon.validateFeature(proxy,validatedfeature))
		                				complist.append( validatedfeature + ",");
		                		}
		                		
		                		componentlist = complist.toString();
		                		// When no flag survives validation, the feature list variable is
		                		// left as it was rather than set to an empty string.
		                		if(componentlist.length() > 0)
		                		{
		                			proxy.setVariable("$CHOSEN_INSTALL_FEATURE_LIST$", componentlist);
		                		}
                			}

                			// The CGI directory is taken only if ttcgi.exe already exists there,
                			// so a path without that file is never offered.
                			if(readhash.containsKey("cgipath"))
                			{
                				value = (String) readhash.get("cgipath");
                				if( new File(value, "ttcgi.exe").exists() )
                					proxy.setVariable("$CGI_DIR_DF$", value);
                			}

                			// An empty SOAP entry leaves the matching variable unchanged rather
                			// than blanking it.
                			if(readhash.containsKey("soapip"))
                			{
                				value = (String) readhash.get("soapip");
                				if( !value.equals("") )
                					proxy.setVariable("$SOAPIP_DF$", value);
                			}

                			if(readhash.containsKey("soapport"))
                			{
                				value = (String) readhash.get("soapport");
                				if( !value.equals("") )
                					proxy.setVariable("$SOAPPORT_DF$", value);
                			}
                		}
                		else //get client config
                		{
                			// The client branch needs both keys; if either is missing, nothing is
                			// set. Components is already a comma-separated list of feature names,
                			// e.g. "Client,ServAdmUtil", and is validated name by name.
                			if(readhash.containsKey("InstallSet") && readhash.containsKey("Components"))
                			{
                				installset = (String) readhash.get("InstallSet");
                				complist.append( (String) readhash.get("Components") );

	                    		String[] compvars = complist.toString().split(",");
	                    		complist = new StringBuffer();
	                    		for(int i=0; i<compvars.length; i++)
	                    		{
	                    			validatedfeature = compvars[i];
	                    			if(SpIACommon.validateFeature(proxy,validatedfeature))
	                    				complist.append( validatedfeature + ",");
	                    		}
		                		
		                		componentlist = complist.toString();

	                			LogMessage("InstallSet: " + installset);
	                			LogMessage("Components: " + componentlist);
	                		
	                			// In client mode the install set itself is never applied. Any
	                			// named set other than "Custom" also leaves the feature list
	                			// alone, so only an empty or "Custom" set with at least one valid
	                			// feature applies it.
	                			if( (installset.equals("") || installset.equals("Custom")) && componentlist.length() > 0)
	    	                	{
	                				proxy.setVariable("$CHOSEN_INSTALL_FEATURE_LIST$", componentlist);
	    	                	}
                			}
                		}
                	}
              		else //readhash size zero
              		{
              			LogMessage("Hash zero ");
              		}
                	
                }
              	else
              	{
              		//No path in RC
              		LogMessage("Conf file path string empty");
              	}
                  
        } catch (Exception e) {
        		// Any exception in the reading steps is stored in $CONF_READ_EXCEPTION$ and
        		// printed instead of being rethrown, so install() returns normally.
        		proxy.setVariable("$CONF_READ_EXCEPTION$", e.getMessage());
        		System.out.println("TT conf read exception: " + e.getMessage());
        }
    	LogMessage("----------- end rcread ----------");
	}
	
	/**
	 * Maps each config flag key to the installer feature name it stands for. The same pairs appear
	 * in ttinstallrcwrite, which writes these flags back, so a change here must be made there too
	 * for reading and writing to agree.
	 */
	private HashMap CreateRCToIAHash()
	{
		HashMap rcToIA = new HashMap();

        rcToIA.put("install ttclient", "Client");
        rcToIA.put("install ttadmin", "ServAdmUtil");
        rcToIA.put("install lsadmin", "LSAdmin");
        rcToIA.put("install ttserver", "TTServer");
        rcToIA.put("install sampledb", "SampleProject");
        rcToIA.put("install lsserver", "LSServer");
        rcToIA.put("install ttcgi", "TTCGI");
        rcToIA.put("install ttadmcgi", "TTAdmin");
        rcToIA.put("install solosubmit", "SoloSub");
        rcToIA.put("install soapcgi", "SOAP");
        rcToIA.put("install ttpubdata", "TTPubData");
        rcToIA.put("install lscgi", "LSCGI");
        rcToIA.put("install ttextpro", "TTEXTCGI");
        rcToIA.put("install restapi", "restapi");
        
        return rcToIA;
	}
	
	
	public void uninstall(UninstallerProxy proxy) throws InstallException
	{
		installTime = false;
	}


	public String getInstallStatusMessage()
	{
		return "Reading existing conf";
	}
	
	
	public String getUninstallStatusMessage()
	{
		return "";
	}
	
	
	// functions:
	// read conf file
	// parse conf 
	
	private HashMap readRCFile(String filepath) throws InstallException
	{
		// Lines are parsed as "key: value" with the trimmed text before the first colon as key. A
		// line with no colon, or one starting with a colon, is skipped, and a later duplicate key
		// overwrites the earlier one.
		HashMap hRC = new HashMap();
		
		LogMessage("--- begin read file ");
		try
		{
			File file = new File(filepath);
			
	        BufferedReader in = new BufferedReader( new FileReader(file));
	        
	        String line = "";
	        String key = "";
	        String value = "";
	        char qchar = '\'';
	        
	        while ((line=in.readLine()) != null )
	        {
	        	int index = line.indexOf(":");
	        	if(index > 0)
	        	{
	        		key = line.substring(0, index).trim();
	        		
	        		value = line.substring(index+1).trim();
	        		
	        		// If the value holds a single quote, the trimmed text between the first quote
	        		// and the next one becomes the value, e.g. "soapport: ' 8080 '" gives "8080".
	        		// A value with one quote or none is stored as is, quote included.
	        		int indexOfQuote1 = value.indexOf(qchar);
	        		if(indexOfQuote1 >= 0)
	        		{
	        			indexOfQuote1 +=1;
	        			int indexOfQuote2 = value.indexOf(qchar, indexOfQuote1);
	        			if(indexOfQuote2 >= indexOfQuote1) {
	        				LogMessage("value: " + value);
	        				value = value.substring(indexOfQuote1, indexOfQuote2).trim();
	        			}
	        			else
	        				System.out.println(indexOfQuote2);
	        		}
	        		else
	        			System.out.println(indexOfQuote1);
	        		
	        		hRC.put(key, value);
	        	}
	        	// For a line without a colon, the logged key and value are those of the previous
	        	// parsed line, since both variables persist across iterations.
	        	LogMessage(line + " - [" + key + "][" + value + "]");
	        	
	        }
	        in.close();
		}
		catch (FileNotFoundException e)
		{
			LogMessage("Read - FileNotFoundException: "  + filepath);
		}
		catch (IOException e)
		{
			LogMessage("Read - IOException: " + filepath );
		}
			
		LogMessage("--- end read file ");
		return hRC;
	}

	public void LogDebugMessage(String msg)
	{	
		if (DEBUG )
			LogMessage("DEBUG - " + msg);
	}
	
	/**
	 * Messages go to standard output with a "TT_RC: " prefix, which sets them apart from the
	 * "TT_RCW: " lines of the writer action.
	 */
	public void LogMessage(String msg)
	{	
			System.out.println("TT_RC: " + msg);
	}

}
