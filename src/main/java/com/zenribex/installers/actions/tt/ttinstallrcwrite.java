/*
 * Writes the user's final choices back into the config file named by $TT_INSTALL_RC$. install()
 * first loads the existing file with readRCFile, so keys this action does not set are kept. It
 * then overlays InstallSet and Components from installer variables, and in server mode also
 * rewrites every "install ..." flag from CreateRCToIAHash plus the directory, binary and
 * file-limit keys. writeRCFile then replaces the whole file with the merged map, quoting values in
 * the form ttinstallrcread strips.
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
import java.util.Iterator;
import java.util.Set;

public class ttinstallrcwrite extends CustomCodeAction {
	static private boolean installTime = false;
	static private boolean DEBUG = true;
	
	public void install(InstallerProxy proxy) throws InstallException
	{
		installTime = true;
		
		boolean clientOnly = false;
		
    	LogDebugMessage("---------- start rcwrite ---------");
        try {
              	String conffilepath = "";
              	
              	StringBuffer complist = new StringBuffer();

              	//conf file path
              	conffilepath = proxy.substitute("$TT_INSTALL_RC$");
              	String value = "";
              	LogDebugMessage("filepath: " + conffilepath);
              	
              	//check for client only
            	String installmode = proxy.substitute("$CLIENT_ONLY$");
            	// As in the reader, only exactly "true" selects client mode.
            	if(installmode.equals("true"))
        		{
        			clientOnly = true;
        			LogDebugMessage("Client Only");
        		}
              	
              	// Only a null path is rejected here. An empty path goes on to readRCFile and
              	// writeRCFile, where opening the file fails and the catch at the end takes over.
              	if( conffilepath != null )
              	{
                	HashMap ttiaccmphash = CreateRCToIAHash();
                	if(ttiaccmphash == null && !clientOnly)
                	{
                		LogDebugMessage("Error create rc to ia hash");
                		return;
                	}
                	
                	// read conf file hash
                	HashMap readhash = readRCFile(conffilepath);
                	if(readhash == null)
                	{
                		LogDebugMessage("Failed to read " + conffilepath );
                	}
                	else
                	{
                	
                	// Put in variables 
                	String install_set = proxy.substitute("$CHOSEN_INSTALL_SET$");
                	// When the file did not exist, readhash is empty here, so the written file
                	// holds only the keys added below. An empty chosen install set keeps whatever
                	// InstallSet the old file had.
                	if(install_set != null && install_set.length() > 0)
                	{
                		readhash.put("InstallSet", install_set);
                	}
                	
                	String propname = "" ; 
                	String compname = "" ; 
              		String compvalue = "" ; 
              		String chosenFeatureList = "";
              		//Get chosen specific features and create values for variables
              		chosenFeatureList = proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");

        			// put component list
        			propname = "Components";
        			// Components is overwritten even when the chosen list is empty, so an empty
        			// selection clears the stored list.
        			readhash.put(propname, chosenFeatureList);
                	
                	if(!clientOnly) //write server information
                	{
                		// component flags are only updated when a feature list is present
                		if(chosenFeatureList != null && chosenFeatureList.length() > 0)
                		{
		                	Set entrySet = ttiaccmphash.entrySet();
		        			Iterator iter = entrySet.iterator();
		                	
							HashMap.Entry  pairs;
							String keyValue = "";
							// Each flag becomes "1" when its feature name occurs anywhere in the
							// list and "0" otherwise; the test is a substring match, not a match
							// on comma-separated tokens. For example, a list containing "TTServer"
							// and "TTCGI" sets "install ttserver" and "install ttcgi" to "1" and
							// the other twelve flags to "0".
							while (iter.hasNext())
							{
								pairs = (HashMap.Entry)iter.next();
								keyValue = (String)pairs.getKey();
								propname = keyValue;
								compname = (String)pairs.getValue();
								compvalue = "";
								if ( !compname.equals("") && chosenFeatureList.indexOf(compname) >= 0 )
									compvalue = "1";
								else
									compvalue = "0";
								
								// fill hash with new values
								readhash.put(propname, compvalue);
							}
                		}
						
						//Create Directories to write
						complist = new StringBuffer();
						// create_dirs gathers the directories of the chosen server features,
						// separated by a space, e.g. "/opt/app /opt/ls" when both TTServer and
						// LSServer are chosen. With neither chosen it is written empty.
						if(chosenFeatureList.indexOf("TTServer") >= 0)
						{
		        			value = proxy.substitute("$APPLICATION_DIR_1$");
		        			if( value != null && !value.equals(""))
		        				complist.append( value );
						}
						
						//check for ls base dir
						if(chosenFeatureList.indexOf("LSServer") >= 0)
						{
		        			value = proxy.substitute("$LSAPPLICATION_DIR_1$");
		        			if( value != null && !value.equals(""))
		        			{
		        				if(complist.length() > 0)
		        					complist.append(" ");
		        				
		        				complist.append( value );
		        			}
							
						}
		        				
			    		// create_dirs is replaced on every server-mode run, so a list from the old
			    		// file never carries over.
			    		readhash.put( "create_dirs", complist.toString());
			    		
			    		//Write a server binary location
			    		value = proxy.substitute("$BINARY_DIR_1$");
			    		// An empty binary directory falls back to /usr/bin, so serverbin and
			    		// lsserverbin are never written empty.
			    		if( value == null || value.equals(""))
			    			value = ("/usr/bin");
			    		readhash.put("serverbin", value );	
			    		value = proxy.substitute("$LS_BINARY_DIR_1$");
			    		if( value == null || value.equals(""))
			    			value = ("/usr/bin");
			    		readhash.put("lsserverbin", value );
			    		
	                	// max files limit
	        			long maxcount = 65535;
	        			
	        			// Both file limits are fixed at 65535 and replace any value the old file
	        			// held.
	        			readhash.put("maxfiles",Long.toString(maxcount));

	        			//ls
	        			readhash.put("lsmaxfiles", Long.toString(maxcount));
                	}
                	
                	
                	// In client mode only InstallSet and Components have changed by this point;
                	// every other key is written back as it was read.
                	writeRCFile(conffilepath, readhash);
                	}
                 	
                }
              	else
              	{
              		//No path in RC
              		LogDebugMessage("Conf file path string empty");
              	}
                  
        } catch (Exception e) {
        		// Failures, including the NonfatalInstallException from writeRCFile, end here and
        		// are stored in $CONF_READ_EXCEPTION$, the same variable the reader uses.
        		proxy.setVariable("$CONF_READ_EXCEPTION$", e.getMessage());
        		System.out.println("TT conf read exception: " + e.getMessage());
        }
    	LogDebugMessage("----------- end rcwrite ----------");
	}
	
	/**
	 * A feature missing from this table keeps its old flag value in the file, because the loop
	 * above only overwrites keys listed here.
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
        rcToIA.put("install ttextpro", "TTEXTCGI");
        rcToIA.put("install lscgi", "LSCGI");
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
		// Uses the same parsing as the reader: the first colon splits key from value, and the text
		// between the first two single quotes becomes the value. Missing or unreadable files give
		// an empty or partial map.
		HashMap hRC = new HashMap();
		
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
	        		
	        		int indexOfQuote1 = value.indexOf(qchar);
	        		if(indexOfQuote1 >= 0)
	        		{
	        			indexOfQuote1 += 1;
	        			int indexOfQuote2 = value.indexOf(qchar, indexOfQuote1);
	        			if(indexOfQuote2 >= indexOfQuote1) {
	        				value = value.substring(indexOfQuote1, indexOfQuote2).trim();
	        			}
	        		}
	        		
	        		hRC.put(key, value);
	        	}
	        	LogDebugMessage(line + " - [" + key + "][" + value + "]");
	        }
	        in.close();
		}
		catch (FileNotFoundException e)
		{
			LogDebugMessage("Read - FileNotFoundException: "  + filepath);
		}
		catch (IOException e)
		{
			LogDebugMessage("Read - IOException: " + filepath );
		}
			
			
		return hRC;
	}

	/**
	 * Truncates the file and rewrites it from the map, one line per entry. Line order follows
	 * HashMap iteration, so it need not match the old file, and lines the reader skipped are lost.
	 */
	private void writeRCFile(String filepath, HashMap hRC) throws InstallException
	{
		
		BufferedWriter out = null;
		
		try
		{
			String key = "";
			String value = "";
			
	        File file = new File(filepath);
	        out = new BufferedWriter( new FileWriter(file));

	        if( out != null )
	        {
	        	Set entrySet = hRC.entrySet();
				Iterator iter = entrySet.iterator();
				HashMap.Entry  pairs;
				while (iter.hasNext())
				{
					pairs = (HashMap.Entry)iter.next();
					
					key =  (String)pairs.getKey();
					value = (String)pairs.getValue();
					
					// create_dirs holds a space separated list and is written unquoted
					if( key.equals("create_dirs") ) {
						out.write(key + ": " + value);
					}
					else {
						// All other values are wrapped in single quotes, which readRCFile strips
						// again on the next read.
						out.write(key + ": '" + value + "'");
					}
					out.newLine();
				}
	        }
	        	
		}
		catch (FileNotFoundException fe)
		{
			LogDebugMessage("Write - FileNotFoundException: "  + filepath);
			// Open and write failures are logged, then rethrown as NonfatalInstallException
			// carrying the original message.
			throw new NonfatalInstallException(fe.getMessage());
		}
		catch (IOException ie)
		{
			LogDebugMessage("Write - IOException: " + filepath );
			throw new NonfatalInstallException(ie.getMessage());
		}
		finally {
			 // The writer is flushed and closed even after a failure. An error while closing is
			 // only logged, so it cannot replace an exception already being thrown.
			 try {
				 if ( out != null ) {
					 out.flush();
					 out.close();
				 }
			 } catch (IOException e ) {
			     LogDebugMessage("Write - IOException[2]: " + filepath);
			 }		
		}
		
	}
	
	/**
	 * Messages print to standard output with a "TT_RCW: " prefix while DEBUG is true, and it is
	 * declared true.
	 */
	public void LogDebugMessage(String msg)
	{	
		if (DEBUG )
			System.out.println("TT_RCW: " + msg);
	}

}
