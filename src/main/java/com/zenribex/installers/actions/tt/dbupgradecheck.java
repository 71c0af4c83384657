/*
 * Rule that decides whether a database upgrade is needed by comparing the installed version
 * variables with the payload version variables. A payload major above the installed major means an
 * upgrade. Otherwise the minor numbers are compared only when $MINOR_UPGRADE_DB$ is "1", and equal
 * minors mean no upgrade. The result starts as true, and any exception, such as a non-numeric
 * version, also gives true.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodeRule;

/**
 * <p/>
 * Determines if the Major number or the Minor number has changed between the
 * currently installed version and the payload
 * <p/>
 */


public class dbupgradecheck extends CustomCodeRule
{
    private static boolean installTime = false;
    /**
     * DEBUG only gates printing of the raw version strings.
     */
    private boolean DEBUG = false;

    /**
     * Only the first two entries of each array are read by evaluateRule.
     */
    private final String[] iavars = {"$MAJOR_NUM$", "$MINOR_NUM$",
                                  "$POINT_NUM$", "$BUILD_NUM$"};

    private final String[] payloadiavars = {"$PAYLOAD_MAJOR$", "$PAYLOAD_MINOR$",
                                   "$PAYLOAD_POINT$"};


    public boolean evaluateRule()
    {
        installTime = true;
        
        boolean ugd = true;
        try
        {
            final int MAJOR = 0, MINOR = 1;
            // existing versions; the minor one stays 1 when not set
            int vers[] = {0, 1};
            String version;
            String payloadversion;

            System.out.println("--- DB Upgrade Check start ---\n");

            // MAJOR
            version        = ruleProxy.substitute(iavars[0]);
            payloadversion = ruleProxy.substitute(payloadiavars[0]);

            if(DEBUG) {
                System.out.println("Major Version: " + version + "\n");
                System.out.println("Payload Major Version: " + payloadversion + "\n");
            }
            // got a valid previous installed version
            if (!version.equals(""))
            {
               vers[MAJOR] = Integer.parseInt(version);
            }

            //got a valid payload version
            if (!payloadversion.equals(""))
            {

                int payloadintval = Integer.parseInt(payloadversion);
                // The else branch covers a payload major that is equal to or lower than the
                // installed one, even though the message printed there says "equal".
                if (payloadintval > vers[MAJOR])
                {
                    ugd = true;
                    System.out.println("Major number greater than: do upgrade");
                } else
                {
                    System.out.println("Major numbers equal");

                    // Proceed only if MINOR_UPGRADE_DB = 1
                    String minor_upgrade_db_result = ruleProxy.substitute("$MINOR_UPGRADE_DB$");

                    // Any other value, including an unset variable, ends in no upgrade.
                    if((minor_upgrade_db_result != null) && (minor_upgrade_db_result.equals("1"))) {

                        // MINOR VERSION
                        version        = ruleProxy.substitute(iavars[1]);
                        payloadversion = ruleProxy.substitute(payloadiavars[1]);
                        if(DEBUG) {
                            System.out.println("Minor Version: " + version + "\n");
                            System.out.println("Payload Minor Version: " + payloadversion + "\n");
                        }

                        // got a valid previous installed minor version
                        if (!version.equals(""))
                        {
                           // Example: an empty installed minor keeps the default 1, so a payload
                           // minor of "1" means no upgrade, while "2" keeps the result true.
                           vers[MINOR] = Integer.parseInt(version);
                        }

                        //got a valid payload minor version
                        if (!payloadversion.equals(""))
                        {

                            payloadintval = Integer.parseInt(payloadversion);
                            // Unequal minors in either direction leave ugd true.
                            if (payloadintval == vers[MINOR])
                            {
                                ugd = false;
                                System.out.println("Minor versions equal");
                             } else {
                                System.out.println("Minor versions NOT equal: ");
                             }

                        } else {
                            ugd = false; // no minor upgrade version --> assume no upgrade
                            System.out.println("Minor upgrade not required - " + minor_upgrade_db_result);
                        }

                     } else {
                        ugd = false; // no minor upgrade required --> no upgrade
                    }

                }
            }
        } catch (Exception f)
        {
            System.out.println("dbupgradecheck exception: " + f.getMessage());
            // Exceptions fall back to requesting the upgrade rather than skipping it.
            ugd = true;
        }

        System.out.println("DB Upgrade: " + Boolean.toString(ugd));
        System.out.println("--- DB Upgrade Check end ---\n");

        return ugd;

    }

}
