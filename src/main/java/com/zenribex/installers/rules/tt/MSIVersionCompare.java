/*
 * Decides whether an installer may proceed by comparing the version it carries with the version
 * already installed. Both versions are read from installer variables as dotted strings and parsed
 * into major, minor and point integers by the inner VersionNumber class. The rule passes unless
 * the installer's version is lower, checking major first, then minor, then point. An exception
 * while reading or parsing fails the rule and prints both input strings.
 */
package com.zenribex.installers.rules.tt;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeRule;

public class MSIVersionCompare extends CustomCodeRule
{
    //constants
    private final boolean DEBUG = false;

    private static boolean installTime = false;

    /**
     * Returns true when the installer version is equal to or newer than the installed one; for
     * example installed 2.5.3 and installer 2.5.1 have equal majors and minors, then point 1 < 3,
     * so the result is false.
     */
    public boolean evaluateRule ()
    {
        installTime = true;
        boolean bSuccess = true;

        String installedVersion = "";
        String installerVersion = "";

        try
        {
            // Empty or badly formed values are not checked here; SetVersionNumbers throws on them,
            // which lands in the Exception handler.
            installedVersion = SpIACommon.getVariable(ruleProxy, "$INSTALLED_VERSION$");
            installerVersion = SpIACommon.getVariable(ruleProxy, "$INSTALLER_VERSION$");
            VersionNumber verInstalledVersion = new VersionNumber();
            VersionNumber verInstallerVersion = new VersionNumber();

            verInstalledVersion.SetVersionNumbers(installedVersion);

            verInstallerVersion.SetVersionNumbers(installerVersion);

            Integer iInstallerMajor = verInstallerVersion.GetMajorVersion();
            Integer iInstallerMinor = verInstallerVersion.GetMinorVersion();
            Integer iInstallerPoint = verInstallerVersion.GetPointVersion();
            Integer iInstalledMajor = verInstalledVersion.GetMajorVersion();
            Integer iInstalledMinor = verInstalledVersion.GetMinorVersion();
            Integer iInstalledPoint = verInstalledVersion.GetPointVersion();

            // Each level is consulted only when every higher level is equal, so 3.0.0 over 2.9.9
            // passes at the major check without looking at minor or point.
            if (iInstallerMajor.compareTo(iInstalledMajor) < 0)
            {
                bSuccess = false;
            }
            else if (iInstallerMajor.compareTo(iInstalledMajor) == 0)
            {
                if (iInstallerMinor.compareTo(iInstalledMinor) < 0)
                {
                    bSuccess = false;
                }
                else if (iInstallerMinor.compareTo(iInstalledMinor) == 0)
                {
                    if (iInstallerPoint.compareTo(iInstalledPoint) < 0)
                    {
                        bSuccess = false;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any parse or lookup failure counts as "do not proceed" rather than letting the
            // installer continue.
            bSuccess = false;
            System.out.println("MSIVersionCompare exception: " + e.getMessage());
            System.out.println("MSIVersionCompare installedVersion:" + installedVersion);
            System.out.println("MSIVersionCompare installerVersion:" + installerVersion);
            System.out.println("MSIVersionCompare bSuccess:" + bSuccess);
        }
        catch (Throwable t)
        {
            // Any other failure keeps the current result.
        }

        return bSuccess;
    }

    /**
     * Non-static inner class, so instances can only be created through an enclosing
     * MSIVersionCompare.
     */
    public class VersionNumber
    {
        private Integer major, minor, point;

        public void SetVersionNumbers(String version)
        {
            String sMajor = "0";
            String sMinor = "0";
            String sPoint = "0";

            int iStart = 0;
            int iEnd = 0;

            iEnd = version.indexOf(".");
            sMajor = version.substring(iStart, iEnd);
            iStart = iEnd + 1;
            iEnd = version.indexOf(".", iStart);
            sMinor = version.substring(iStart, iEnd);
            iStart = iEnd + 1;
            sPoint = version.substring(iStart);

            major = new Integer(sMajor);
            minor = new Integer(sMinor);
            point = new Integer(sPoint);
        }

        public Integer GetMajorVersion()
        {
            return major;
        }

        public Integer GetMinorVersion()
        {
            return minor;
        }

        public Integer GetPointVersion()
        {
            return point;
        }
    }
}
