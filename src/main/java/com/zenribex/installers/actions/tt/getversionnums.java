/*
 * Sets $TTP_VERSION$ and $LS_VERSION$ from two fixed strings so that the summary can show them.
 * Any exception from setVariable is discarded.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Sets the product version strings shown in the summary
 *
 */
public class getversionnums extends CustomCodeAction
{
  private static boolean installTime = false;
  /**
   * These literals are the only source of the displayed versions, so a new release number has to
   * be edited here.
   */
  private static String ttpversion = "2013.1.0";
  private static String lsversion ="2013.1.0";


  public void install(InstallerProxy ip) throws InstallException
  {
     try
     {
        ip.setVariable("$TTP_VERSION$", ttpversion);
    	ip.setVariable("$LS_VERSION$", lsversion);

     }catch(Exception e){}

  }


  public void uninstall(UninstallerProxy up) throws InstallException
  {
	  installTime = false;
  }

  public String getInstallStatusMessage()
  {
    return "Configuring Summary";
  }

  public String getUninstallStatusMessage()
  {
    return "";
  }

}
