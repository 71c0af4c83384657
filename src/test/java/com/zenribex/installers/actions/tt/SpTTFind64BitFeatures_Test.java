package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test builds a fresh proxy in setUp, so variables set by one test never reach another unless
 * that test calls another test method itself.
 */
public class SpTTFind64BitFeatures_Test 
{
	// -- data members ---------------------------------------------------------------------------
	private DummyInstallerProxy dip = null;
	private static String m_productName = "";		// -- stores the substituted product name
	private static String m_lsProductName = "";		// -- stores the substituted license server product name
	
	// ----------------------------------------------------------------------------------------------
	// - test fixture setup
	// ----------------------------------------------------------------------------------------------
	@Before
	public void setUp() throws Exception 
	{
		// -- mock up an installer proxy
		dip = new DummyInstallerProxy();
		
		// -- setup the installer variables and get their substituted values
		SpIACommon.setVariable(dip, "$PROD_NAME$", "Helix ALM");
		SpIACommon.setVariable(dip, "$LS_PROD_NAME$", "Helix ALM License Server");
		// Expected strings are built from the substituted names rather than literals, so the tests
		// keep passing if the product name values change.
		m_productName = dip.substitute("$PROD_NAME$");
		m_lsProductName = dip.substitute("$LS_PROD_NAME$");		
	}

	// ----------------------------------------------------------------------------------------------
	// - test fixture teardown
	// ----------------------------------------------------------------------------------------------
	@After
	public void tearDown() throws Exception 
	{
		// -- nothing at the moment -- 
	}	

	// ----------------------------------------------------------------------------------------------
	// - simple "smoke" test case
	// ----------------------------------------------------------------------------------------------
	@Test
	public void testInstallInstallerProxy_SimpleTest() 
	{
		// -- define test specific vars
		 String tcSelectVal = "";
		 String tcExpectedVal = "";
        
		// -- setup test conditions
		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", tcSelectVal);
		
		// -- execute test subject
		SpTTFind64BitFeatures clsTT = new SpTTFind64BitFeatures();
		try 
		{
			// With an empty feature list the result must be an empty string, not null and not a
			// leftover value.
			clsTT.install(dip);
		} 
		catch (InstallException e) 
		{
			e.printStackTrace();
		}
		
		// -- validate test case
		String tcObservedVal = SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$");
		// An InstallException above is only printed, so a failing install shows up here as a
		// mismatch rather than as an error.
		Assert.assertEquals(tcExpectedVal, tcObservedVal);
	}
	
	// ----------------------------------------------------------------------------------------------
	// - checks that we can properly find a 64-bit component
	// ----------------------------------------------------------------------------------------------
	@Test
	public void testInstallInstallerProxy_ClientOnly() 
	{
		// -- define test specific vars
		 String tcSelectVal = "Client";
		 // The result holds display names, not the feature codes that were selected: "Client"
		 // becomes the product name plus " Client".
		 String tcExpectedVal = m_productName + " Client";
        
		// -- setup test conditions
		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", tcSelectVal);
		
		// -- execute test subject
		SpTTFind64BitFeatures clsTT = new SpTTFind64BitFeatures();
		try 
		{
			clsTT.install(dip);
		} 
		catch (InstallException e) 
		{
			e.printStackTrace();
		}
		
		// -- validate test case
		String tcObservedVal = SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$");
		Assert.assertEquals(tcExpectedVal, tcObservedVal);
	}
	
	// ----------------------------------------------------------------------------------------------
	// - checks that we can properly find a 64-bit component
	// ----------------------------------------------------------------------------------------------
	@Test
	public void testInstallInstallerProxy_PubDataOnly() 
	{
		// -- define test specific vars
		 String tcSelectVal = "TTPubData";
		 String tcExpectedVal = m_productName + " Published Data Server (CGI)";
        
		// -- setup test conditions
		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", tcSelectVal);
		
		// -- execute test subject
		SpTTFind64BitFeatures clsTT = new SpTTFind64BitFeatures();
		try 
		{
			clsTT.install(dip);
		} 
		catch (InstallException e) 
		{
			e.printStackTrace();
		}
		
		// -- validate test case
		String tcObservedVal = SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$");
		Assert.assertEquals(tcExpectedVal, tcObservedVal);
	}
	
	// ----------------------------------------------------------------------------------------------
	// -a test scenario that checks that multiple 64-bit components (client and server) are found
	//  among the component list
	// ----------------------------------------------------------------------------------------------
	@Test
	public void testInstallInstallerProxy_ClientServer() 
	{
		// -- define test specific vars
		String tcSelectVal = "Client,TTServer";
		String tcExpectedVal = m_productName + " Client";
		// Several matches are joined with ", " in the same order as the selection list, with no
		// trailing separator.
		tcExpectedVal += (", " + m_productName + " Server");
        
		// -- setup test conditions
		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", tcSelectVal);
		
		// -- execute test subject
		SpTTFind64BitFeatures clsTT = new SpTTFind64BitFeatures();
		try 
		{
			clsTT.install(dip);
		} 
		catch (InstallException e) 
		{
			e.printStackTrace();
		}
		
		// -- validate test case
		String tcObservedVal = SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$");
		Assert.assertEquals(tcExpectedVal, tcObservedVal);
	}
	
	// ----------------------------------------------------------------------------------------------
	// - test scenario that checks that we find all 64-bit components
	//  * note that 32-bit components should not show up
	// ----------------------------------------------------------------------------------------------
	@Test
	public void testInstallInstallerProxy_AllSupported() 
	{
		// -- define test specific vars (note that 32-bit CGIs are not in the selection list)
		String tcSelectVal = "Client,TTServer,ServAdmUtil,restapi,SampleProject,TTCGI,TTAdmin,SoloSub,TTEXTCGI,TTPubData,LSServer,LSAdmin,LSCGI,";
		String tcExpectedVal = "";
		
		// The expected names follow the order of the codes in the selection list one for one.
		tcExpectedVal += m_productName + " Client";
		tcExpectedVal += ", " + m_productName + " Server";
		tcExpectedVal += ", " + m_productName + " Server Admin Utility";
		tcExpectedVal += ", " + m_productName + " REST API";
		tcExpectedVal += ", " + m_productName + " Sample Projects";
		tcExpectedVal += ", " + m_productName + " Web Client";
		tcExpectedVal += ", " + m_productName + " Web Server Admin";
		tcExpectedVal += ", SoloSubmit";
		tcExpectedVal += ", " + m_productName + " Source Control Provider CGI";
		tcExpectedVal += ", " + m_productName + " Published Data Server (CGI)";
		// The license server entries use the license server product name, and the first entry is
		// that name with nothing added.
		tcExpectedVal += ", " + m_lsProductName;
		tcExpectedVal += ", " + m_lsProductName + " Admin Utility";
		tcExpectedVal += ", " + m_lsProductName + " Web Admin Utility";
        
		// -- setup test conditions
		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", tcSelectVal);
		
		// -- execute test subject
		SpTTFind64BitFeatures clsTT = new SpTTFind64BitFeatures();
		try 
		{
			clsTT.install(dip);
		} 
		catch (InstallException e) 
		{
			e.printStackTrace();
		}
		
		// -- validate test case
		String tcObservedVal = SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$");
		Assert.assertEquals(tcExpectedVal, tcObservedVal);		
	}

	// ----------------------------------------------------------------------------------------------
	// - test scenario that checks that we find all 64-bit components
	//  * note that 32-bit components should not show up
	// ----------------------------------------------------------------------------------------------
	@Test
	public void testInstallInstallerProxy_AllFeatures() 
	{
		// -- define test specific vars (the selection list also contains a 32-bit CGI)
		 String tcSelectVal = "Client,TTServer,ServAdmUtil,restapi,SampleProject,TTCGI,TTAdmin,SoloSub,TTEXTCGI,TTPubData,soapcgi,LSServer,LSAdmin,LSCGI,";
		String tcExpectedVal = "";
		
		tcExpectedVal += m_productName + " Client";
		tcExpectedVal += ", " + m_productName + " Server";
		tcExpectedVal += ", " + m_productName + " Server Admin Utility";
		tcExpectedVal += ", " + m_productName + " REST API";
		tcExpectedVal += ", " + m_productName + " Sample Projects";
		tcExpectedVal += ", " + m_productName + " Web Client";
		tcExpectedVal += ", " + m_productName + " Web Server Admin";
		tcExpectedVal += ", SoloSubmit";
		tcExpectedVal += ", " + m_productName + " Source Control Provider CGI";
		tcExpectedVal += ", " + m_productName + " Published Data Server (CGI)";
		tcExpectedVal += ", " + m_lsProductName;
		tcExpectedVal += ", " + m_lsProductName + " Admin Utility";
		tcExpectedVal += ", " + m_lsProductName + " Web Admin Utility";
        
		// -- setup test conditions
		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", tcSelectVal);
		
		// -- execute test subject
		SpTTFind64BitFeatures clsTT = new SpTTFind64BitFeatures();
		try 
		{
			clsTT.install(dip);
		} 
		catch (InstallException e) 
		{
			e.printStackTrace();
		}
		
		// -- validate test case
		String tcObservedVal = SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$");
		Assert.assertEquals(tcExpectedVal, tcObservedVal);		
	}
	
	// ----------------------------------------------------------------------------------------------
	// - test scenario that checks that all 64-bit CGIs are detected
	// ----------------------------------------------------------------------------------------------
	@Test
	public void testInstallInstallerProxy_AllCGIs() 
	{
		// -- define test specific vars
		String tcSelectVal = "TTCGI,TTAdmin,SoloSub,TTEXTCGI,TTPubData,soapcgi,LSCGI,";
		String tcExpectedVal = "";
		
		tcExpectedVal += m_productName + " Web Client";
		tcExpectedVal += ", " + m_productName + " Web Server Admin";
		tcExpectedVal += ", SoloSubmit";
		tcExpectedVal += ", " + m_productName + " Source Control Provider CGI";
		tcExpectedVal += ", " + m_productName + " Published Data Server (CGI)";
		tcExpectedVal += ", " + m_lsProductName + " Web Admin Utility";
        
		// -- setup test conditions
		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", tcSelectVal);
		
		// -- execute test subject
		SpTTFind64BitFeatures clsTT = new SpTTFind64BitFeatures();
		try 
		{
			clsTT.install(dip);
		} 
		catch (InstallException e) 
		{
			e.printStackTrace();
		}
		
		// -- validate test case
		String tcObservedVal = SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$");
		Assert.assertEquals(tcExpectedVal, tcObservedVal);	
	}

	// ----------------------------------------------------------------------------------------------
	// - test scenario that checks that features found with down-level support don't come into play
	// ----------------------------------------------------------------------------------------------
	@Test
	public void testInstallInstallerProxy_Not64BitFeatures() 
	{
		// -- execute existing test so that Helix-specific 64-bit vars are set
		testInstallInstallerProxy_AllFeatures();
		
		// -- define test specific vars
		 String tcSelectVal = "soapcgi";
		// "soapcgi" alone yields no 64-bit feature, so the earlier value must be overwritten with
		// an empty string.
		String tcExpectedVal = "";

		// -- setup test conditions
		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", tcSelectVal);
		
		// -- execute test subject
		SpTTFind64BitFeatures clsTT = new SpTTFind64BitFeatures();
		try 
		{
			clsTT.install(dip);
		} 
		catch (InstallException e) 
		{
			e.printStackTrace();
		}
		
		// -- validate test case
		String tcObservedVal = SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$");
		Assert.assertEquals(tcExpectedVal, tcObservedVal);			
	}
	
	// ----------------------------------------------------------------------------------------------
	// - a test scenario that checks that previously found 64-bit components are cleared
	//  when nothing is selected
	// ----------------------------------------------------------------------------------------------
	@Test
	public void testInstallInstallerProxy_ClearExisting() 
	{
		// -- execute existing test so that Helix-specific 64-bit vars are set
		testInstallInstallerProxy_AllFeatures();
		
		// -- define test specific vars
		String tcSelectVal = "";
		String tcExpectedVal = "";
        
		// -- setup test conditions
		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", tcSelectVal);
		
		// -- execute test subject
		SpTTFind64BitFeatures clsTT = new SpTTFind64BitFeatures();
		try 
		{
			clsTT.install(dip);
		} 
		catch (InstallException e) 
		{
			e.printStackTrace();
		}
		
		// -- validate test case
		String tcObservedVal = SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$");
		Assert.assertEquals(tcExpectedVal, tcObservedVal);
	}	
}
