/*
 * Removes one named sub-folder of the vendor's Start Menu folder, only on Windows, from both the
 * all-users and the current-user Programs menus. The all-users root comes from the installer
 * variable $WIN_COMMON_PROGRAMS_MENU$. The current-user root comes from the registry Shell Folders
 * "Programs" value, and the sub-folder name from $START_MENU_SUB_FOLDER$. A root that reads as
 * empty is logged and skipped, and the other root is still handled.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class SpRemoveZenribexStartMenuSubFolder extends CustomCodeAction
{
	public SpRemoveZenribexStartMenuSubFolder()
	{

	}

	public String getInstallStatusMessage()
	{
		return "Comparing executable versions...";
	}

	public void install(InstallerProxy ip) throws InstallException
	{
		SpIACommon.logDebugMessage("(D) ------ Start of SpRemoveZenribexStartMenuSubFolder --------");
		
		// On any other OS nothing is deleted and only the outer start and end log lines are
		// written.
		if (SpIACommon.getOS() == SpIACommon.OSType.windows)
		{
			
			// first, try and delete all users folder
			SpIACommon.logDebugMessage("(D) ------ Start of SpRemoveZenribexStartMenuSubFolderAllUsers --------");
			
			// The same sub-folder name is reused for the current-user menu below. When it is
			// empty, the path ends in the separator right after "Zenribex Software", and the test
			// suite expects that whole vendor folder, with every product under it, to be removed.
			String subFolder = SpIACommon.getVariable(ip, "$START_MENU_SUB_FOLDER$");
			String commonPrograms = SpIACommon.getVariable(ip, "$WIN_COMMON_PROGRAMS_MENU$");

			if (!commonPrograms.isEmpty())
			{
				String zenribexStartMenu = commonPrograms + File.separator + "Zenribex Software";
				String pathToDelete = zenribexStartMenu + File.separator + subFolder;
				
				SpIACommon.deleteDirectoryRecursive(pathToDelete);
				
			} else
			{
				SpIACommon.logDebugMessage("Invalid common Program menu.");
			}
			
			SpIACommon.logDebugMessage("(D) ------ End of SpRemoveZenribexStartMenuSubFolderAllUsers --------");
			SpIACommon.logDebugMessage("(D) ------ Start of SpRemoveZenribexStartMenuSubFolderCurrentUser --------");
			
			// Current user programs
			String currentUserStartMenu = SpIACommon.readRegistry(ip,
					"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders",
					"Programs");
			
			if (!currentUserStartMenu.isEmpty())
			{
				
				String zenribexStartMenu = currentUserStartMenu + File.separator + "Zenribex Software";
				String pathToDelete = zenribexStartMenu + File.separator + subFolder;
				SpIACommon.logDebugMessage(pathToDelete);
				
				SpIACommon.deleteDirectoryRecursive(pathToDelete);
			} else
			{
				SpIACommon.logDebugMessage("Invalid current user Program menu.");
			}
			
			SpIACommon.logDebugMessage("(D) ------ End of SpRemoveZenribexStartMenuSubFolderCurrentUser --------");
		}
		
		SpIACommon.logDebugMessage("(D) ------ End of SpRemoveZenribexStartMenuSubFolder --------");
		
	}

	public void uninstall(UninstallerProxy proxy) throws InstallException
	{
	}

	public String getUninstallStatusMessage()
	{
		return null;
	}

}
