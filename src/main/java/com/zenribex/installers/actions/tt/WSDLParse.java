package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Parses the location read from the existing ttsoapcgi.wsdl for address & port info
 * updates appropriate IA variables
 *
 */
public class WSDLParse extends CustomCodeAction
{
  private static boolean installTime = false;

  public void install(InstallerProxy ip) throws InstallException
  {
    installTime = true;

    String ipstring = "127.0.0.1";
    String portStr = "80";
    String readfrom = "[not set]";

    try
    {
        // $SOAPIP_DF$ and $SOAPPORT_DF$ override the built-in defaults, and the WSDL value
        // overrides both.
        String ttsIP = ip.substitute("$SOAPIP_DF$");
        if(!ttsIP.equals("")){ipstring = ttsIP;}

        String ttsPort = ip.substitute("$SOAPPORT_DF$");
        if(!ttsPort.equals("")){portStr = ttsPort;}


        // see if they have a value we can parse
        String ttsWSDLFile = ip.substitute("$XML_READ_1$");
        if (ttsWSDLFile != null)
        {
            readfrom = "file: [" + ttsWSDLFile + "]";
            // find the ip
            // from an example WSDL file:
            //
            //  <wsd:service name="GJSS">
            //<wsd:port name="GJSS" binding="impl:GJSS_Binding">
            //  <wsd:address location="https://127.0.0.1:8787/ttsoapcgi/ttsoapcgi.exe"/>
            // </wsd:port>
            // </wsd:service>
            //
            //  parse it out

            // look for  https://ipaddr:8787  or http://ipaddr:8787
            // /+ matches at least one "/" (produces [http:,ipstring:port,...])
            String delimH = "/+";
            String[] splitH = ttsWSDLFile.split(delimH);
            if (splitH != null && splitH.length > 1)
            {
                // find first colon (assuming it only appears after IP address)
                String delimC = ":";
                int i1 = splitH[1].indexOf(delimC);
                // The colon must come after at least one character; otherwise the whole segment
                // becomes the host and the port stays as it was.
                if(i1 > 0)
                {
                    ipstring = splitH[1].substring(0,i1);
                    portStr = splitH[1].substring(i1+1);
                }
                else
                {
                    ipstring = splitH[1];
                }
            }
        }


        // Any exception above skips both writes, leaving the variables unchanged.
        ip.setVariable("$SOAPIP_DF$", ipstring);
        ip.setVariable("$SOAPPORT_DF$", portStr);

    }
    catch (Exception e)
    {
        System.out.println("WSDL Parse exception: " + e.getMessage());
    }
    finally
    {
    	System.out.println("WSDL " + readfrom + " - ip: [" + ipstring + ":" + portStr + "]");
    }
  }


  public void uninstall(UninstallerProxy up) throws InstallException
  {
	  installTime = false;
  }

  public String getInstallStatusMessage()
  {
    return "Reading existing ttsoapcgi.wsdl";
  }

  public String getUninstallStatusMessage()
  {
    return "";
  }

}
