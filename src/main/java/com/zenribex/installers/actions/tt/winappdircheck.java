/*
 * Installer rule that is true only when $COMPARE_PATH_1$ and $COMPARE_PATH_2$ both resolve to
 * non-empty strings that File.compareTo ranks equal, which ignores case on Windows and respects it
 * on Unix; any exception gives false.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.File;

public class winappdircheck extends CustomCodeRule
{
	private static boolean installTime;

	public boolean evaluateRule()
    {
		installTime = true;
		boolean bRet = false;

		try
		{
			String pathVal0 = ruleProxy.substitute("$COMPARE_PATH_1$");
        	if (pathVal0 != null && pathVal0.length() > 0)
        	{
        		// Keep the first value, because pathVal0 is reused for the second variable.
        		String pathVal = pathVal0; 

				pathVal0 = ruleProxy.substitute("$COMPARE_PATH_2$");
        		if (pathVal0 != null && pathVal0.length() > 0)
                {
        			File xF0 = new File(pathVal);
        			File xF1 = new File(pathVal0);
					
					int x = xF0.compareTo(xF1);
					if (x == 0)
					{
						bRet = true;
					}
                }
        	}
		}
		catch (Exception xe)
		{
			bRet = false;
		}
		catch (Throwable t)
		{
		}

		return bRet;
    }
}
