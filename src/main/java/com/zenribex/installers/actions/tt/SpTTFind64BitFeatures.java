package com.zenribex.installers.actions.tt;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Determines which 64 bit features are being installed / upgraded.
 * 
 * This class takes a list of features and makes them easier to read.
 * ex. Takes "Client" and displays "Product Client"
 *
 */
public class SpTTFind64BitFeatures extends CustomCodeAction
{		
	/**
	 * These are static, so the names from the latest install call are shared across all instances.
	 */
	private static String m_productName = "";
					
	private static String m_lsProductName = "";	
		
	public void install(InstallerProxy ip) throws InstallException
	{
		m_productName = ip.substitute("$PROD_NAME$");
		m_lsProductName = ip.substitute("$LS_PROD_NAME$");
		
		SpIACommon.logDebugMessage("------ Start of SpFind64BitFeatures --------");
		
		// Maps feature short names to display names. Chosen features that are not in this map are
		// skipped silently.
		HashMap<String, String> featureNames = new HashMap<String, String>(); 
		
		//Client Features
		featureNames.put("Client", m_productName + " Client");
		
		//Server Features
		featureNames.put("TTServer", m_productName + " Server");
		featureNames.put("ServAdmUtil", m_productName + " Server Admin Utility");
		featureNames.put("restapi", m_productName + " REST API");
		featureNames.put("SampleProject", m_productName + " Sample Projects");
		featureNames.put("TTCGI", m_productName + " Web Client");
		featureNames.put("TTAdmin", m_productName + " Web Server Admin");
		featureNames.put("SoloSub", "SoloSubmit");
		featureNames.put("TTEXTCGI", m_productName + " Source Control Provider CGI");
		featureNames.put("TTPubData", m_productName + " Published Data Server (CGI)");
		
		//LS Features
		featureNames.put("LSServer", m_lsProductName);
		featureNames.put("LSAdmin", m_lsProductName + " Admin Utility");
		featureNames.put("LSCGI", m_lsProductName + " Web Admin Utility");
		

		//Get all chosen features and create list
		String chosenFeatures = SpIACommon.getVariable(ip, "$CHOSEN_FEATURE_LIST$");
		// Names are matched exactly. Spaces after the commas would stop a feature from matching.
		String[] chosenFeatureArray = chosenFeatures.split(",");
		
		List<String> lInstalledFeatureList = new ArrayList<String>(Arrays.asList(chosenFeatureArray));
		
		//string to hold list result
		String sListOfChangedFeatures = "";
		
		//displaying the result so just pass around strings
		for (String f : lInstalledFeatureList)
		{
			String sFeatureFound = "";

			//pull out our readable dictionary name
			sFeatureFound = featureNames.get(f);
			
			if( sFeatureFound != null && sFeatureFound.length() > 0)
			{
				sListOfChangedFeatures += sFeatureFound + ", "; //adds seperator
			}
		}	
		
		//if we have anything then try removing the seperator
		if(sListOfChangedFeatures.length() > 2)
		{
			sListOfChangedFeatures = sListOfChangedFeatures.substring(0, sListOfChangedFeatures.length()-2);
		}

		//put the string result of all features found
		SpIACommon.setVariable(ip,"$FOUND_64BIT_FEATURES$", sListOfChangedFeatures);
	
		SpIACommon.logDebugMessage("------ End of SpFind64BitFeatures --------");
	}

	//no need to do anything on uninstall
	public void uninstall(UninstallerProxy up) throws InstallException{}
	public String getInstallStatusMessage(){return "";}
	public String getUninstallStatusMessage(){return "";}
}
