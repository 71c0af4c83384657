/*
 * Tests SpInstallerSummary by filling a DummyInstallerProxy with installer variables, setting the
 * OS and architecture through SpIACommon, running install, and then checking the text it stores in
 * $HTML_SUMMARY$. Each check helper works out from the chosen feature list whether a given phrase
 * must appear or must be absent. hasText then asserts that with a plain substring search. The
 * expected bitness suffix and PostgreSQL lines are worked out again from the same proxy variables
 * the test set, so the helpers must run after install and against that same proxy. The Visual
 * Studio test runs install many times on one proxy and sets every VS_VERSION_MAP key again on each
 * run.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.NonfatalInstallException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * This is the JUnit tests for the SpInstallerSummary class.
 */
 
public class SpInstallerSummaryTest
{
   
   /**
    * Replaced with a fresh proxy before each test method, so variables set in one test never reach
    * another. Within testVSInstances, all of its runs share one instance.
    */
   private DummyInstallerProxy dip = null;
   
   // Some constants
   //  Map: VS_EXISTS variable -> VS_VERSION
   private static HashMap<String, String>VS_VERSION_MAP = new HashMap<String, String>();
   
	/**
	 * Keys are the proxy variable names that flag a found Visual Studio version, and values are
	 * the years expected in the summary. For example, VS14_EXISTS maps to 2015, which gives the
	 * phrase Install Visual Studio 2015 Integration Package. The map is static, so it is filled
	 * once for the class.
	 */
	@BeforeClass
	public static void classSetUp()
	{
       VS_VERSION_MAP.put("VS10_EXISTS", "2010");
       VS_VERSION_MAP.put("VS11_EXISTS", "2012");
       VS_VERSION_MAP.put("VS12_EXISTS", "2013");
       VS_VERSION_MAP.put("VS14_EXISTS", "2015");
       VS_VERSION_MAP.put("VS15_EXISTS", "2017");
       VS_VERSION_MAP.put("VS16_EXISTS", "2019");
	}
	
	@Before
	public void setUp() throws Exception
	{
		dip = new DummyInstallerProxy();
		
		// set up a default settings
		SpIACommon.setVariable(dip, "$INSTALL_32BIT$", "1");  // 32bit
      SpIACommon.setVariable(dip, "$INSTALL_32BIT$", "1");  // 32bit
      // Both PostgreSQL flags start at 0, so hasPostgreSQL expects no PostgreSQL lines unless
      // setupRDBMS turns them on.
      SpIACommon.setVariable(dip, "$INST_POSTGRES$", "0");   // postgres off
      SpIACommon.setVariable(dip, "$RDBMS_POSTGRES$", "0");  // postgres off
      
      // This would be the default, too
      SpIACommon.setVariable(dip, "$CHOSEN_INSTALL_BUNDLE_LIST$", "");
	}

	@After
	public void tearDown() throws Exception
	{
		// Only the OS setting is reset here. The architecture set by setOSArch stays as the last
		// test left it.
		SpIACommon.setOS(null);
	}
	
	
// -----------------------------------
// Tests

	
	@Test
	public void testBasicUsage()
	{
	   final String FEATURE_LIST = "SCMClient,SCMServer,SCMWebServer,LSServer,LSAdmin";
	   final SpIACommon.DBType DB_NAME = SpIACommon.DBType.unknown;
	   // Windows x64 with $INSTALL_32BIT$ at 1 from setUp, so getBitStr yields " (32 bit)" and,
	   // for example, "Surround SCM Client (32 bit)" must appear.
	   final SpIACommon.OSType OS_NAME = SpIACommon.OSType.windows;
	   final SpIACommon.OSArch ARCH = SpIACommon.OSArch.x64;
	   final boolean shouldFail = false;

	   boolean throwed = false;
	   Exception ex = null;
	   SpInstallerSummary summary = null;
      
      // unknown falls to the default branch, so both PostgreSQL flags stay 0 and the server
      // section must show no PostgreSQL lines.
      setupRDBMS(DB_NAME);
      SpIACommon.setOS(OS_NAME);
      SpIACommon.setOSArch(ARCH);
      SpIACommon.setVariable(dip, "$CHOSEN_INSTALL_BUNDLE_LIST$", FEATURE_LIST);
         
      // An InstallException is recorded rather than rethrown, so the assertion against shouldFail
      // is the one that reports it.
      try {
         summary = new SpInstallerSummary();
         
         // install
         summary.install(dip);
         
      } catch(InstallException e){
         throwed = true;
         e.printStackTrace();
      }
      
      // Then
      String actualSummary = SpIACommon.getVariable(dip, "$HTML_SUMMARY$");
      Assert.assertEquals(shouldFail, throwed);
      Assert.assertNotNull("Summary was null", actualSummary);
      hasCorrectFeatures(actualSummary, FEATURE_LIST);
	}

   @Test
	public void testVSInstances()
	{
	   // The iteration order of the HashMap key set decides which combinations are tried, not the
	   // numeric version order.
	   Set<String> NUMERIC_VERSIONS = VS_VERSION_MAP.keySet();
	   String[] numericVersionArr = NUMERIC_VERSIONS.toArray(new String[0]);
	   ArrayList<String> enabledList = new ArrayList<String>();
	   String[] enabledArr = null;
	   
	   // For each start index the loop first tests the single key at start, then grows the list by
	   // one later key at a time. Only runs of consecutive array entries are covered: with six
	   // keys that is 6+5+4+3+2+1 = 21 sets, each tried with four client/VSIP combinations, for 84
	   // install runs in all.
	   for (int start = 0; start < numericVersionArr.length; start++) 
	   {
	       enabledList.clear();
	       enabledList.add(numericVersionArr[start]);
	       enabledArr = enabledList.toArray(new String[0]);
	       // All four combinations of the client feature and the $INT_VSIP$ flag are checked for
	       // every set.
	       testVSInstance(true, true, enabledArr);
          testVSInstance(true, false, enabledArr);;
          testVSInstance(false, true, enabledArr);;
          testVSInstance(false, false, enabledArr);;
	       
	       
   	   for (int curr = start+1; curr < numericVersionArr.length; curr++) 
   	   {
   	       enabledList.add(numericVersionArr[curr]);
   	       enabledArr = enabledList.toArray(new String[0]);
   	       testVSInstance(true, true, enabledArr);
            testVSInstance(true, false, enabledArr);;
            testVSInstance(false, true, enabledArr);;
            testVSInstance(false, false, enabledArr);;
   	   }
	   }
	   
	}

	/**
	 * PreCondition: none
	 *
	 */
	public void testVSInstance(boolean clientFeature, boolean vsipFeature, String[] enabledVSVersions)
	{
		final SpIACommon.OSType OS_NAME = SpIACommon.OSType.windows;
		String REMOVE_CLIENT_FEATURE = "";
		// With clientFeature the list starts with SCMClient, which makes the client line expected
		// and, if VSIP is also on, the integration lines.
		if(clientFeature) {
		    REMOVE_CLIENT_FEATURE = "SCMClient,";
		}
		final String FEATURE_LIST = REMOVE_CLIENT_FEATURE + "SCMServer,SCMWebServer,LSServer,LSAdmin";
		ArrayList<String> disabledList = null;

		
		// Given -----------------
		
		// Setup the chosen features
		dip.setVariable("CHOSEN_FEATURE_LIST", FEATURE_LIST);
		
		// Set the $INT_VSIP$ flag (true means integrate VSPack into VS)
		dip.setVariable("$INT_VSIP$", vsipFeature?"1":"0");
      
      // Declare which VS versions are discovered on client machine.
		disabledList = new ArrayList<String>();
		// Every key starts as disabled and the enabled ones are removed, so each run sets all six
		// flags. This matters because the proxy is shared across the runs of testVSInstances, and
		// a flag left over from an earlier run would otherwise change the outcome.
		disabledList.addAll(VS_VERSION_MAP.keySet());
		
		for(String str : enabledVSVersions)
		{
		    dip.setVariable(str, "1");
		    disabledList.remove(str);
		}
		for(String str : disabledList)
		{
		    dip.setVariable(str, "0");
		}


      // Only the OS is set here. The architecture is whatever SpIACommon reports at this point,
      // and getBitStr reads the same value, so the expected labels match it.
      SpIACommon.setOS(OS_NAME);
      SpIACommon.setVariable(dip, "$CHOSEN_INSTALL_BUNDLE_LIST$", FEATURE_LIST);
      
   
		// When ------------------

		SpInstallerSummary summary = null;
		
		// defaults
		boolean throwed = false;
		Exception ex = null; 
		
		try {
		   summary = new SpInstallerSummary();
		   
         // Just run the function, to ensure it doesn't crash
         summary.install(dip);
		
		} catch(InstallException e){
		   throwed = true;
		   e.printStackTrace();
		}
		
      String actualSummary = SpIACommon.getVariable(dip, "$HTML_SUMMARY$");
      Assert.assertEquals(false, throwed);
		Assert.assertNotNull("Summary was null", actualSummary);
      // Example: enabled {VS14_EXISTS} with both flags true expects the 2015 integration phrase
      // and forbids the other five years.
      hasCorrectFeatures(actualSummary, FEATURE_LIST, enabledVSVersions);
      
   }
   
	
	
	@Test
	public void testBasicUsage_Postgres()
	{
	   final String FEATURE_LIST = "SCMClient,SCMServer,SCMWebServer,LSServer,LSAdmin";
	   final SpIACommon.DBType DB_NAME = SpIACommon.DBType.PostgreSQL;
	   final SpIACommon.OSType OS_NAME = SpIACommon.OSType.windows;
	   final SpIACommon.OSArch ARCH = SpIACommon.OSArch.x64;
	   final boolean shouldFail = false;

	   boolean throwed = false;
	   Exception ex = null;
	   SpInstallerSummary summary = null;
      
      // Turns both PostgreSQL flags on, so with SCMServer chosen hasPostgreSQL expects the
      // install, directory and data directory lines.
      setupRDBMS(DB_NAME);
      SpIACommon.setOS(OS_NAME);
      SpIACommon.setOSArch(ARCH);
      SpIACommon.setVariable(dip, "$CHOSEN_INSTALL_BUNDLE_LIST$", FEATURE_LIST);
         
      try {
         summary = new SpInstallerSummary();
         
         // install
         summary.install(dip);
         
      } catch(InstallException e){
         throwed = true;
         e.printStackTrace();
      }
      
      // Then
      String actualSummary = SpIACommon.getVariable(dip, "$HTML_SUMMARY$");
      Assert.assertEquals(shouldFail, throwed);
      Assert.assertNotNull("Summary was null", actualSummary);
      hasCorrectFeatures(actualSummary, FEATURE_LIST);
	}

	// TODO: Test that posgres is installed in correct locations depending on bitness
	
	@Test
	public void testBasicUsage_All()
	{
	   // Lists a name for every feature the helpers check, so each per-feature phrase must appear.
	   final String FEATURE_LIST = "SCMClient,API,SCMServer,SCMWeb,CMISServer,SCMProxyServer,WebDAV,LSWeb,SCMWebServer,LSServer,LSAdmin";
	   final SpIACommon.DBType DB_NAME = SpIACommon.DBType.unknown;
	   final SpIACommon.OSType OS_NAME = SpIACommon.OSType.windows;
	   final SpIACommon.OSArch ARCH = SpIACommon.OSArch.x64;
	   final boolean shouldFail = false;

	   boolean throwed = false;
	   Exception ex = null;
	   SpInstallerSummary summary = null;
      
      setupRDBMS(DB_NAME);
      SpIACommon.setOS(OS_NAME);
      SpIACommon.setOSArch(ARCH);
      SpIACommon.setVariable(dip, "$CHOSEN_INSTALL_BUNDLE_LIST$", FEATURE_LIST);
         
      try {
         summary = new SpInstallerSummary();
         
         // install
         summary.install(dip);
         
      } catch(InstallException e){
         throwed = true;
         e.printStackTrace();
      }
      
      // Then
      String actualSummary = SpIACommon.getVariable(dip, "$HTML_SUMMARY$");
      Assert.assertEquals(shouldFail, throwed);
      Assert.assertNotNull("Summary was null", actualSummary);
      hasCorrectFeatures(actualSummary, FEATURE_LIST);
	}


	/** The WebDAV CGI bundle alone, named SCMWebDAV, is not the SCM Web Server. */
	@Test
	public void testWebDavOnly() throws Exception
	{
      SpIACommon.setOS(SpIACommon.OSType.windows);
      // Traced through the helpers: hasWebDavSummary finds WebDAV inside SCMWebDAV and expects the
      // WebDAV CGI line. hasWebServerSummary strips SCMWebDAV first and expects no web server
      // lines, and every other feature check expects absence.
      SpIACommon.setVariable(dip, "$CHOSEN_INSTALL_BUNDLE_LIST$", "SCMWebDAV");
      new SpInstallerSummary().install(dip);
      hasCorrectFeatures(SpIACommon.getVariable(dip, "$HTML_SUMMARY$"), "SCMWebDAV");
	}

// -----------------------------------
// Helper Functions

	
	/**
	 * PostCondition: for PostgreSQL, the postgres variables in dip are set to "1".
	 * Other database types leave dip unchanged.
	 */
   private void setupRDBMS(SpIACommon.DBType dbType)
   {
      switch(dbType) 
      {
         case PostgreSQL:
      		SpIACommon.setVariable(dip, "$INST_POSTGRES$", "1"); // postgres on
            SpIACommon.setVariable(dip, "$RDBMS_POSTGRES$", "1");// select config
         	break;
         default:
            break;
      }
   }

	
	
	/**
	 * PreCondition: none
	 */
   private void hasCorrectFeatures(String summary, String testFeatureList, String[] enabledVSVersions)
   {
      // Check all summary entries for correctness based FEATURE_LIST
      hasGUIClientSummary(summary, testFeatureList);
      // Each check asserts presence or absence, so a phrase showing up for a feature missing from
      // the list also fails the test.
      hasAPISummary(summary, testFeatureList);
      hasServerSummary(summary, testFeatureList);
      hasWebServerSummary(summary, testFeatureList);
      hasProxySummary(summary, testFeatureList);
      hasCMISSummary(summary, testFeatureList);
      hasWebDavSummary(summary, testFeatureList);
      hasLSWebSummary(summary, testFeatureList);
      hasLSAdminSummary(summary, testFeatureList);
      hasLSServerSummary(summary, testFeatureList);
      hasVSIPSummary(summary, enabledVSVersions);
   }

	/**
	 * PreCondition: none
	 */
   private void hasCorrectFeatures(String summary, String testFeatureList)
   {
       // An empty array makes hasVSIPSummary expect no integration phrase for any version.
       hasCorrectFeatures(summary, testFeatureList, new String[] {});
   }


	
	private void hasVSIPSummary(String summary, String[] enabledVSVersions)
	{
	   Set<String> NUMERIC_VERSIONS = VS_VERSION_MAP.keySet();
	   List<String> enabledList = Arrays.asList(enabledVSVersions);
	   String codeName = null;
	   String expectedOutput = "Install Visual Studio %s Integration Package";
	   boolean isVSPackEnabled = false;
	   boolean isGUIChosen = false;
	   boolean expected = false;
	   
      // Reads the flags back from the proxy rather than taking them as parameters, so it must run
      // on the proxy the test configured. CHOSEN_FEATURE_LIST here is the unbracketed name that
      // testVSInstance sets.
      if(SpIACommon.getVariable(dip, "$INT_VSIP$").equals("1"))
      {
         isVSPackEnabled = true;
      }
      if(SpIACommon.getVariable(dip, "CHOSEN_FEATURE_LIST").contains("SCMClient"))
      {
         isGUIChosen = true;
      }
	   for(String numericVersion2 : NUMERIC_VERSIONS)
	   {
	       codeName = VS_VERSION_MAP.get(numericVersion2);
    		// A year's phrase is expected only when all three conditions hold; if any one is
    		// false, the phrase must be absent.
    		expected = isGUIChosen &&
    		           isVSPackEnabled &&
    		           enabledList.contains(numericVersion2);
          hasText(summary, String.format(expectedOutput, codeName), expected);
	   }

	}

   private void hasGUIClientSummary(String summary, String featureList)
	{
      // contains is a substring test on the comma-separated list, and the suffix from getBitStr
      // must match what the summary prints.
      hasText(summary, "Surround SCM Client" + getBitStr(), featureList.contains("SCMClient"));
	}
	
   private void hasAPISummary(String summary, String featureList)
	{
      // Any feature name containing API counts.
      hasText(summary, "Surround SCM API", featureList.contains("API"));
	}

   private void hasServerSummary(String summary, String featureList)
	{
      boolean expected = featureList.contains("SCMServer");
      // The server check also drives the PostgreSQL lines, which are expected only alongside the
      // server.
      hasText(summary, "Surround SCM Server" + getBitStr() + " on port ", expected);
      hasPostgreSQL(summary, expected);
	}

   private void hasWebServerSummary(String summary, String featureList)
	{
      // contains is a substring test, so "SCMWebServer" also counts as "SCMWeb"; testBasicUsage
      // therefore expects the web server lines. "SCMWebDAV" is the WebDAV CGI.
      boolean expected = featureList.replace("SCMWebDAV", "").contains("SCMWeb");
      hasText(summary, "Installing Surround SCM Web Server", expected);
      hasText(summary, "HTTP port", expected);
      hasText(summary, "HTTPS port", expected);
      hasText(summary, "Connecting to ", expected);
	}

   private void hasProxySummary(String summary, String featureList)
	{
	   hasText(summary, "Surround SCM Proxy Server", featureList.contains("SCMProxyServer"));
	}

   private void hasCMISSummary(String summary, String featureList)
	{
	   hasText(summary, "Surround SCM CMIS Server ", featureList.contains("CMISServer"));
	}

   private void hasWebDavSummary(String summary, String featureList)
	{
	   // Substring match, so SCMWebDAV also makes this line expected.
	   hasText(summary, "Surround SCM WebDAV CGI, connecting to ", featureList.contains("WebDAV"));
	}
	
   private void hasLSWebSummary(String summary, String featureList)
	{
      boolean expected = featureList.contains("LSWeb");
      // All four License Server Web lines depend on the single LSWeb check.
      hasText(summary, "Helix ALM License Server Web Admin Utility, connecting to ", expected);
      hasText(summary, "Helix ALM License Server Web Admin Utility HTML files", expected);
      hasText(summary, "Helix ALM License Server Web Admin Utility" + getBitStr(), expected);
      hasText(summary, "CGI URL Path: ", expected);
	}	
	
	private void hasLSAdminSummary(String summary, String featureList)
	{
	   hasText(summary, "Helix ALM License Server Admin Utility" + getBitStr(), featureList.contains("LSAdmin"));
	}
	
	private void hasLSServerSummary(String summary, String featureList)
	{
	   hasText(summary, "Helix ALM License Server" + getBitStr() + " on port ", featureList.contains("LSServer"));
	}
	
	private void hasSCCIasDefault()
	{
	}
	
   private void hasRDBMS(String summary, boolean shouldExist)
	{
      hasText(summary, "Database type:", shouldExist);
      hasText(summary, "Database name:", shouldExist);
      hasText(summary, "Hostname:", shouldExist);
      hasText(summary, "Port:", shouldExist);
      hasText(summary, "Username:", shouldExist);
      hasPostgreSQL(summary, shouldExist);
	}
	
	private void hasPostgreSQL(String summary, boolean shouldExistOnSvr)
	{
	   // Example: testBasicUsage_Postgres chooses SCMServer and sets both flags to 1, so the three
	   // PostgreSQL lines must appear. testBasicUsage leaves the flags at 0, so they must not.
	   boolean expected = shouldExistOnSvr &&
                         SpIACommon.getVariable(dip, "$INST_POSTGRES$").equals("1") &&
                         SpIACommon.getVariable(dip, "$RDBMS_POSTGRES$").equals("1");
      hasText(summary, "Installing PostgreSQL Server" + getBitStr(), expected);
      hasText(summary, "Install to:", expected);
      hasText(summary, "Data Directory:", expected);
   }

   private String getBitStr()
   {
      String bitnessSummary = "";
      try {
         // Only an x64 architecture adds a suffix, chosen by $INSTALL_32BIT$; on other
         // architectures the expected labels carry none. setUp sets that flag to 1, so x64 tests
         // expect " (32 bit)".
         if(SpIACommon.getOSArch() == SpIACommon.OSArch.x64) 
         {
            if(SpIACommon.getVariable(dip, "$INSTALL_32BIT$").equals("1"))
            {
               bitnessSummary = " (32 bit)";
            }
            else
            {
               bitnessSummary = " (64 bit)";
            }
         }
      } catch (NonfatalInstallException e){
         // Any NonfatalInstallException from these lookups fails the test at once.
         Assert.assertTrue("getBitnessString from SpIACommon threw an error.  This really should not happen.", false);
      }
      return bitnessSummary;
   }
   
   
   private void hasBitnessSummary(String summary, boolean shouldExist)
	{
      hasText(summary, "", shouldExist);
	}
	
   private void hasText(String summary, String value, boolean shouldExist)
   {
	   // A plain substring search anywhere in the summary, so a phrase can also match inside a
	   // longer line. The message says which way the check failed.
	   boolean found = (summary.indexOf(value) != -1);
	   Assert.assertEquals("Summary " + (shouldExist?"does not contain":"contains") + " [" + value + "]", shouldExist, found);
   }
   

}
