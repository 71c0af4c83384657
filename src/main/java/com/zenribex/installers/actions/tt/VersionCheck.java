/*
 * Rule that runs the command in $COMMAND_LINE$, takes the first output line starting with
 * "Version", and compares its major.minor.point numbers with $VERSION$. The rule returns true only
 * when $VERSION$ is strictly lower, checking major first, then minor, then point. Any exception,
 * such as a command that fails to start, a missing dot or a non-numeric part, leaves the result
 * false.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs $COMMAND_LINE$ and reads the "Version x.y.z " line it prints.
 * The rule is true when $VERSION$ is lower than the reported version.
 *
 */

public class VersionCheck extends CustomCodeRule
{
    private static boolean installTime = false;

    public boolean evaluateRule()
    {
        installTime = true;

        // default return value
        boolean rtnVal = false;
        String cmdLine = "";
        String verStr = "";

        String majVal="0",minVal="0",ptVal="0";
        try
        {
        	cmdLine     = ruleProxy.substitute("$COMMAND_LINE$");
        	verStr      = ruleProxy.substitute("$VERSION$");

        	System.out.println("VersionCheck: [" + cmdLine + "][" + verStr + "]");

            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec(cmdLine);

            int s1,s2;
            s1 = verStr.indexOf(".");
            String maj = verStr.substring(0,s1);
            s2 = verStr.indexOf(".",s1+1);
            String min = verStr.substring(s1+1,s2);
            String pt  = verStr.substring(s2+1);


            BufferedReader stdInput = new BufferedReader(
            	new InputStreamReader(proc.getInputStream()));

            String s = null;
            // Only standard output is read, and reading stops at the first "Version" line. For
            // example, "Version 6.1.4 build" gives "6", "1" and "4". The point number must be
            // followed by a space, because "Version 6.1.4" at the end of a line makes indexOf
            // return -1, and the substring then throws.
            while ((s = stdInput.readLine()) != null)
            {
            	if (!s.startsWith("Version")) 		{  continue;  }
            	//got ourselves a version string
            	s1 = s.indexOf(" ");
            	s1++;
            	s2 = s.indexOf(".",s1);
            	majVal = s.substring(s1,s2);
            	s1 = s2;
            	s1++;
            	s2 = s.indexOf(".",s1);
            	minVal = s.substring(s1,s2);
            	s1 = s2;
            	s1++;
            	s2 = s.indexOf(" ",s1);
            	ptVal = s.substring(s1,s2);
            	break;
            }
            // If no "Version" line appears, the reported values stay "0", so every non-negative
            // $VERSION$ compares as not lower and the rule is false.
            stdInput.close();
            proc.destroy();


            Integer inmaj = new Integer(maj);
            Integer inmin = new Integer(min);
            Integer inpt  = new Integer(pt);

            Integer maxmaj = new Integer(majVal);
            Integer maxmin = new Integer(minVal);
            Integer maxpt  = new Integer(ptVal);

            // The comparison is ordered: 5.9.9 against 6.1.4 is true on the major alone, and 6.1.4
            // against 6.1.4 is false because no part is lower.
            if (inmaj.compareTo(maxmaj) < 0)
            {
            	rtnVal = true;
            }
            else
            {
            	if (inmaj.compareTo(maxmaj) == 0)
            	{
                    if (inmin.compareTo(maxmin) < 0)
                    {
                        rtnVal = true;
                    }
                    else
                    {
                    	if (inmin.compareTo(maxmin) == 0)
                    	{
                            if (inpt.compareTo(maxpt) < 0)
                            {
                                rtnVal = true;
                            }
                    	}
                    }
            	}
            }
        }
        catch (Exception e)
        {
          System.out.println("Version Check exception: " + e.getMessage());
        }
        finally
        {
        	// The value returned is whatever rtnVal held when the try block finished or the
        	// exception was caught.
        	return rtnVal;
        }

    }

  }
