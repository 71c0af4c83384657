/*
 * Checks whether the application directory is already on the system path and sets $TTPRO_PATH_VAR$
 * to "true" when it is not and "false" when it is.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ttupdatepath extends CustomCodeAction
{
	static private boolean installTime = false;
	private final boolean DEBUG = true;
	private final boolean DEBUG_IAVARS = true;
	
	public void install(InstallerProxy proxy) throws InstallException
	{
		installTime = true;
		
		boolean pathresult = false;

		try{
			String ttdir = proxy.substitute("$APPLICATION_DIR_1$");
	        pathresult = SpIACommon.isValueInPath(proxy, ttdir);
		}
		catch(Exception e)
		{
			LogDebugMessage("Error: " + e.getMessage());
		}
		finally{
			try{
				// pathresult starts false, so a failed lookup also sets the variable to "true",
				// the same as a directory that is absent from the path.
				LogDebugMessage("Path result: " + Boolean.toString(pathresult));
				// the path variable is needed only when the directory is not yet in PATH
				if(pathresult == false)
				{
					proxy.setVariable("$TTPRO_PATH_VAR$", "true");
				}
				else
				{
					proxy.setVariable("$TTPRO_PATH_VAR$", "false");
				}
			}
			catch(Exception e)
			{
				LogDebugMessage("Set Variable Error: " + e.getMessage());
			}
		}
		
	}


	public void uninstall(UninstallerProxy proxy) throws InstallException
	{
	}


	public String getInstallStatusMessage()
	{
		return "Checking Path...";
	}
	
	
	public String getUninstallStatusMessage()
	{
		return "";
	}
	
	/**
	 * Output carries a "TT_P: " prefix. DEBUG is final and true, so the check never suppresses a
	 * message.
	 */
	public void LogDebugMessage (String in)
	{
		if(DEBUG)
			System.out.println("TT_P: " + in);
	}
	
}
