package com.zenribex.installers.actions.tt;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class TTUpdatePath64BitLibs extends CustomCodeAction {

	/*
		Sets the $TTPRO_64PATH_VAR$ IA variable to "true" when the 64bitLibs directory
		is not already in the system's PATH variable, "false" otherwise.
	*/

	private final boolean DEBUG = true;
	private final boolean DEBUG_IAVARS = true;
	private static boolean installTime;
	
	public void install(InstallerProxy ip) throws InstallException {
		installTime = true;
		String dirToCheck = "";
		boolean bPathIsAlreadyValid = false;
		
		// This determines if the 64 bit libraries directory is in the system PATH, and if not toggles a flag.
		try
		{
			String installDir = ip.substitute("$APPLICATION_DIR_1$");
			// The path is built with a backslash, so the check is Windows-specific; an empty
			// APPLICATION_DIR_1 gives "\64bitLibs".
			dirToCheck = installDir + "\\64bitLibs";
			// Check to see if dirToCheck is in the system PATH variable...
			bPathIsAlreadyValid = SpIACommon.isValueInPath(ip, dirToCheck);
		}
		catch(Exception e)
		{
			LogDebugMessage("Error: " + e.getMessage());
		}
		finally
		{
			// The variable is always set, even after an error, so later actions can rely on it
			// existing.
			try
			{
				LogDebugMessage("64-bit Path result: " + Boolean.toString(bPathIsAlreadyValid));
				
				if (bPathIsAlreadyValid == false)
				{
					ip.setVariable("$TTPRO_64PATH_VAR$", "true");
				}
				else
				{
					ip.setVariable("$TTPRO_64PATH_VAR$", "false");
				}
			}
			catch(Exception e)
			{
				LogDebugMessage("Set Variable Error: " + e.getMessage());
			}
		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}

	public String getInstallStatusMessage() {
		return "Checking Path...";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
	
	public void LogDebugMessage (String msg){
		String prefix = "TT_P: ";
		
		if (DEBUG)
		{
			System.out.println(prefix + msg);
		}
	
	}

}
