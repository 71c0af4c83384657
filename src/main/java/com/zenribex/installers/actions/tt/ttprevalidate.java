/*
 * Prepares the Windows registry: it records the chosen application directory under the product
 * hive and deletes add-in values and keys left by earlier installs. install() fetches
 * SimpleRegistryManager into the srm field, which all the registry helpers use, so they work only
 * after install() has set it. A static counter means only the first call does any work.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ttprevalidate extends CustomCodeAction {
	static private boolean installTime = false;
	static private int runcount = 0;
	private SimpleRegistryManager srm = null;
	private String TT_HIVE = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Zenribex Software\\TestTrack Pro";
	private String LS_HIVE = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Zenribex Software\\License Server";

	public void install(InstallerProxy proxy) throws InstallException {
		installTime = true;
		// runcount is static and post-incremented, so the first call sees 0 and proceeds, while
		// every later call on any instance sees 1 or more and returns.
		if(runcount++ > 0) //only run once
			return;
		
		try {
			
			LogDebugMessage("--- ttprevalidate START ---");
			srm = (SimpleRegistryManager) proxy.getService(SimpleRegistryManager.class);
			
			boolean is64bit = false;
			String sDirectory = "";
			String sDefaultDir = "$APPLICATION_DIR_1$";

			// INSTALL_64BIT
	   	    sDirectory = proxy.substitute( sDefaultDir );
		    // With no application directory, no directory value is written, but the clean-up steps
		    // below still run.
		    if( sDirectory != null && !sDirectory.equals("") )
		    {
		    	// Only "1" or "true" mark a 64-bit install; any other value writes the plain
		    	// Directory value.
		    	String sis64Bit = proxy.substitute( "$INSTALL_64BIT$" );
		    	
		    	if( sis64Bit != null && sis64Bit.length() > 0 && (sis64Bit.equals("1") || sis64Bit.equals("true")) )
		    		is64bit = true;
		    	
		    	// 64-bit installs record the directory under Directory_64
		    	if(is64bit) 
		    		writeRegistry( TT_HIVE, "Directory_64", sDirectory );
		    	else
		    		writeRegistry( TT_HIVE, "Directory", sDirectory );
		    	
		    }
		    
		    
		    // Remove addin registry entries from previous install
		    removeRegistryKey( TT_HIVE + "\\InstallOptions", "EnableVS2005Addin" );
		    removeRegistryKey( TT_HIVE + "\\InstallOptions", "EnableVS2008Addin" );
		    removeRegistryKey( TT_HIVE + "\\InstallOptions", "EnableVS2010Addin" );

		    //Outlook
		    String enableoutlookaddin;
		    enableoutlookaddin = proxy.substitute( "$INSTALL_OUTLOOK_ADDIN$" );
		    // Only when this variable is exactly "true" are the add-in's registrations removed
		    // from the user, machine and class hives, as whole keys rather than single values.
		    if( enableoutlookaddin != null && enableoutlookaddin.equals("true") )
			{
			    removeRegistryKey( "HKEY_CURRENT_USER\\Software\\Microsoft\\Office\\Outlook\\Addins\\ZenribexSoftware.TTOutlookAddin" );
			    removeRegistryKey( "HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Office\\Outlook\\Addins\\ZenribexSoftware.TTOutlookAddin" );
			    removeRegistryKey( "HKEY_CLASSES_ROOT\\CLSID\\{31D5C254-A5F9-46B7-ABDB-2CDB9BE732B2}" );
			}
			
		    //remove HtmlPath from the server settings
		    removeRegistryKey( TT_HIVE + "\\TestTrack Server", "HtmlPath" );
		    
		    
		    //remove the ttstudio open command entry
		    removeRegistryKey( "HKEY_LOCAL_MACHINE\\Software\\Classes\\ttstudio\\shell\\open\\command", "$" );
		    
		    LogDebugMessage("--- ttprevalidate END  ---");
		}
		catch (Exception e)
		{
			LogDebugMessage(e.getMessage());
		}
	}

	public void LogDebugMessage(String msg)
	{
		System.out.println("TT_preval: " + msg);
	}
	
	/**
	 * A value counts as present only when readRegistry returns a non-empty string, so an existing
	 * but empty value reads as absent.
	 */
	public boolean registryKeyExists(String hkey, String keyname)
	{
		boolean bvalue = false;
		String value = readRegistry(hkey, keyname);
		if( value != null && value.length() > 0 )
			bvalue = true;
		
		return bvalue;
	}
	
	/**
	 * Returns what setRegistryKeyValue reports, or false when it throws; the exception message is
	 * logged.
	 */
	public boolean writeRegistry(String hkey, String keyname, String newvalue)
	{
		boolean success = true;
		
		try
		{
			
			if(success){
				LogDebugMessage( "writeRegistry: " + hkey + " -" + keyname + "[" + newvalue + "]" );
				
				if(success)
					success = srm.setRegistryKeyValue(hkey, keyname, newvalue);
			}
		}
		catch (Exception e)
		{
			LogDebugMessage(e.getMessage());
			success = false;
		}
		return success;
	}

	public boolean removeRegistryKey(String hkey)
	{
		return removeRegistryKey(hkey, "");
	}

	/**
	 * An empty entry deletes the whole key. Otherwise the named value is deleted only if it reads
	 * as non-empty, and the result stays true when there was nothing to delete. Any exception
	 * gives false.
	 */
	public boolean removeRegistryKey(String hkey, String entry)
	{
		boolean success = true;
		
		try
		{
			LogDebugMessage( "Remove Key: " + hkey + "[" + entry + "]" );
			
			if( entry.equals("") )
				success = srm.deleteRegistryKey(hkey);
			else
				if(registryKeyExists(hkey, entry) )
					success = srm.deleteRegistryKeyValue(hkey, entry);
								
		} catch (Exception e) {
			success = false;
		}
		
		return success;
	}

	
	
	/**
	 * Returns the stored value as text: strings as they are and integers in decimal. A null value,
	 * or a lookup that throws, gives "", and every empty result is logged with its hive and key.
	 */
	public String readRegistry(String hive, String key)
	{
		String value = "";
		String errval = "";
		try
		{
			Object tvalue = null;
			
			tvalue = srm.getRegistryKeyValue(hive, key);

			if(tvalue == null)
				value = "";
			else if( tvalue.getClass() == String.class )
				value = (String)tvalue;
			else if( tvalue.getClass() == Integer.class )
				value = ((Integer)tvalue).toString();
			else if( tvalue.getClass() == Byte.class )
			{
			    value = ((Byte[])tvalue).toString();
			}

			
		} catch (Exception e) {
			if (e.getMessage().equals("null"))
				errval = "";
			else
				errval = "error: " + e.getMessage();
		}
		
			
		if (value == null || value.length() == 0) {
			LogDebugMessage("readRegistry " + errval + hive + " : " + key + "\n");
			value = "";
		}
		return value;
	}
	
	public void uninstall(UninstallerProxy proxy) throws InstallException
	{
	}


	public String getInstallStatusMessage()
	{
		return "Looking for previous installer settings...";
	}
	
	
	public String getUninstallStatusMessage()
	{
		return "";
	}
	
	
}
