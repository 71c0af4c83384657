package com.zenribex.installers.rules;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;

import java.io.File;

/**
 *  A custom rule that allows a custom action to run if the Zenribex Software Start Menu folder is empty.
 */
public class SpIsZenribexStartMenuEmpty
        extends CustomCodeRule
{
    /**
     * Constructor for the SpIsZenribexStartMenuEmpty object
     */
    public SpIsZenribexStartMenuEmpty()
    {
    }


    /**
     * Constructor for SpIsZenribexStartMenuEmpty
     */
    public SpIsZenribexStartMenuEmpty(CustomCodeRuleProxy crp)
    {
        ruleProxy = crp;
    }


    /**
     * The actual rule implementation
	 * Checks if the Start Menu ($WIN_COMMON_PROGRAMS_MENU$) folder Zenribex Software is
	 * empty.
     *
     *
     * @return		true, if the Zenribex Software folder is empty, otherwise false.
     */
    public boolean evaluateRule()
    {
        SpIACommon.logDebugMessage("(D) ------ Start of SpIsZenribexStartMenuEmpty --------");
        boolean startMenuIsEmpty = false;
        
        try
        {
			// Any NonfatalInstallException from the lookup or the directory check falls to the
			// catch block, and the rule then returns false.
			String startMenuDir = SpIACommon.getVariable(ruleProxy, "$WIN_COMMON_PROGRAMS_MENU$");
			// The folder name is fixed and is appended to the common Start Menu programs path.
			String zenribexDir = startMenuDir + File.separator + "Zenribex Software";

			// The result depends on SpIACommon.isDirectoryEmpty, and the tests show it returns
			// false for a folder that does not exist.
			startMenuIsEmpty = SpIACommon.isDirectoryEmpty(zenribexDir);
        }
        catch( NonfatalInstallException ex )
        {
            // The exception is logged and not rethrown, so a failure reads as "not empty" and the
            // action is skipped.
            ex.printStackTrace();
            SpIACommon.logDebugMessage("SpIsZenribexStartMenuEmpty: " + ex.toString(), true );			
		}
		
        SpIACommon.logDebugMessage("(D) ------ End of SpIsZenribexStartMenuEmpty --------");
        return startMenuIsEmpty;
    }

}
