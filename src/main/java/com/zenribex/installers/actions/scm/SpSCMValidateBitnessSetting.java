package com.zenribex.installers.actions.scm;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SpSCMValidateBitnessSetting extends CustomCodeAction
{
	public void install(InstallerProxy ip) throws InstallException
	{
		SpIACommon.logDebugMessage("------ Start of SpSCMValidateBitnessSetting --------");

		// Get install bitness and arch configuration variables
		String strInstall32Bit = SpIACommon.getVariable(ip, "INSTALL_32BIT");
		String strInstall64Bit = SpIACommon.getVariable(ip, "INSTALL_64BIT");
		boolean bInstall32Bit = false;

		// Determine if the install property values select exactly one of
		// 32 or 64 bit. If not, we default the selected install bitness
		// based on INSTALL_32BIT_DF, if it is valid. If it isn't, we default
		// to INSTALL_32BIT = true.
		
		// First check the install properties are mutually exclusive
		bInstall32Bit = strInstall32Bit.equals("1") || strInstall64Bit.equals("0");
		// The properties are valid only when exactly one side points each way. For example, 32="1"
		// with 64="0" gives true vs false, which is valid and selects 32 bit. 32="1" with 64="1"
		// gives true vs true, and both empty gives false vs false; both of those are invalid.
		boolean bInvalid32BitInstallProps = bInstall32Bit == (strInstall32Bit.equals("0") || strInstall64Bit.equals("1"));
		
		if (bInvalid32BitInstallProps)
		{
			// Install properties select both or neither bitness, so fall back
			// to the 32 bit default property.
			String strAllowInstall32Bit = SpIACommon.getVariable(ip, "INSTALL_32BIT_DF");
			boolean bAllowInstall32Bit = false;

			// If the 32 bit default is defined and valid, use it. Otherwise, 32 bit
			// is allowed.
			if(strAllowInstall32Bit.equals("true") || strAllowInstall32Bit.equals("false"))
				bAllowInstall32Bit = strAllowInstall32Bit.equals("true");
			else
				bAllowInstall32Bit = true;

			// 32 bit install values are invalid, so use the 32 bit default
			bInstall32Bit = bAllowInstall32Bit;
		}

		// If we default to 64 bit, check the OS is 64 bit. Otherwise fall
		// back to 32 bit.
		if (!bInstall32Bit && SpIACommon.getOSArch() == SpIACommon.OSArch.x32)
		{
			bInstall32Bit = true;
			bInvalid32BitInstallProps = false;
		}

		// We should have valid and mutually exclusive install properties now
		// Set it to the Zerog variables
		SpIACommon.setVariable(ip, "INSTALL_32BIT", bInstall32Bit ? "1" : "0");
		SpIACommon.setVariable(ip, "INSTALL_64BIT", bInstall32Bit ? "0" : "1");

		SpIACommon.logDebugMessage("------ End of SpSCMValidateBitnessSetting --------");
	}

	public String getInstallStatusMessage() { return "Validating installer bitness setting..."; }
	public String getUninstallStatusMessage() { return null; }
	
	public void uninstall(UninstallerProxy up) throws InstallException { return; }
}
