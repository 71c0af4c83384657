package com.zenribex.installers.actions.scm;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class reads the configuration information for KDE and stores the
 * resulting paths to variables. There is also a reference to the native 
 * library to read the version of a file.
 */
public class SpKDE4Config extends CustomCodeAction 
{
	private final boolean DEBUG = true;
	
	/**
	 * Implemented in a native library that must be loaded before this is called.
	 */
	public native String getFileVersion(String filename);
	
	public void install(InstallerProxy installerProxy) throws InstallException
	{
		SpIACommon.logDebugMessage("(D) ------ Start of SpKDE4Config --------");
		
		if(SpIACommon.getOS() == SpIACommon.OSType.linux)
		{
			// Each path is the output of kde4-config; an empty result leaves its variable unset
			// below.
			String lib_dir = SpIACommon.runCommand("kde4-config --install lib");
			String svc_dir = SpIACommon.runCommand("kde4-config --install services");
			String icon_dir = SpIACommon.runCommand("kde4-config --install icon");
			
			// A found lib path gets a trailing slash before "kde4" is appended; the other two
			// have any trailing slash removed.
			if(lib_dir.length() > 0 && !lib_dir.endsWith("/"))
				lib_dir = lib_dir.concat("/");
			if(lib_dir.length() > 0)
				lib_dir = lib_dir + "kde4";
			if(svc_dir.endsWith("/"))
				svc_dir = svc_dir.substring(0, svc_dir.length() - 1);
			if(icon_dir.endsWith("/"))
				icon_dir = icon_dir.substring(0, icon_dir.length() - 1);

			if(lib_dir.length() > 0)
				SpIACommon.setVariable(installerProxy, "$KDE4PATH_LIB_DF$", lib_dir);
			if(svc_dir.length() > 0)
				SpIACommon.setVariable(installerProxy, "$KDE4PATH_SVC_DF$", svc_dir);
			if(icon_dir.length() > 0)
				SpIACommon.setVariable(installerProxy, "$KDE4PATH_ICON_DF$", icon_dir);
		}
		else
		{
			// On other systems none of the KDE4 variables are set, and install still returns
			// normally.
			SpIACommon.logDebugMessage("Error: SpKDE4Config can only be run on Linux.", true);
		}
		SpIACommon.logDebugMessage("(D) ------ End of SpKDE4Config --------");
	}
	
	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException
	{
		//nothing to do
	}
	
	public String getInstallStatusMessage()
	{
		return "Reading KDE4 Configuration...";
	}
	
	public String getUninstallStatusMessage()
	{
		return null;
	}
	
	
}
