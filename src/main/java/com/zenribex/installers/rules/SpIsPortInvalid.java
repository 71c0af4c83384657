/*
 * Decides whether any port in a list is unusable: it reads a comma-separated list of variable
 * names, resolves each name to its port text and checks it with SpIACommon.portIsValid, returning
 * true as soon as one fails.
 */
package com.zenribex.installers.rules;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class SpIsPortInvalid extends CustomCodeRule
{
  public SpIsPortInvalid()
  {
  }


  public SpIsPortInvalid(CustomCodeRuleProxy xProxy)
  {
    ruleProxy = xProxy;
  }

  @Override
  public boolean evaluateRule()
  {
    SpIACommon.logDebugMessage("(D) ------ Start of SpIsPortValid --------");


    String sPortVar = "";
    String sPortListVar = "$SP_PORT_VAR_LIST$";
    String sPortList = SpIACommon.getVariableNoRef(ruleProxy, sPortListVar);
    // String.split drops trailing empty strings, so a list such as "$A$,$B$," yields two names,
    // not three.
    ArrayList<String> sPortVars = new ArrayList<String>(Arrays.asList(sPortList.split(",")));


    boolean allPortsValid = true;
    Iterator<String> itr = sPortVars.iterator();
    // Stops at the first invalid port, so names after it are never resolved.
    while (itr.hasNext() && allPortsValid == true)
    {
      sPortVar = itr.next();
      sPortVar = sPortVar.trim();
      String port = SpIACommon.getVariable(ruleProxy, sPortVar);
      // Line breaks are removed before the port text is validated.
      port = port.replace("\n", "");
      allPortsValid = SpIACommon.portIsValid(port);
    }

    SpIACommon.logDebugMessage("(D) ------ End of SpIsPortValid --------");
    return !allPortsValid; // return opposite of valid result for isPortInvalid() functionality
  }

}
