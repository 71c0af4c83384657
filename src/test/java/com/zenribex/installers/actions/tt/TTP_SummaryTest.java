/*
 * JUnit tests that run TTP_Summary.install against a DummyInstallerProxy and check the HTML it
 * writes to $HTML_SUMMARY$. setUp seeds a common set of install variables. Each test then sets the
 * OS, architecture and chosen feature list, and the has* helpers turn the feature list and bitness
 * into text fragments that must, or must not, appear in the summary. tearDown passes null to
 * SpIACommon.setOS after each test.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.NonfatalInstallException;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TTP_SummaryTest {

	/**
	 * setUp creates a new proxy for each test, so variables set in one test do not carry into the
	 * next.
	 */
	private DummyInstallerProxy dip = null;

	@BeforeClass
	public static void classSetUp() {

	}

	@Before
	public void setUp() throws Exception {
		dip = new DummyInstallerProxy();

		//Set install paramaters
		SpIACommon.setVariable(dip, "$INSTALL_32BIT$", "1");
		// These defaults make a 32-bit install the baseline; getBitStr reads $INSTALL_32BIT$ to
		// decide which suffix the assertions expect.
		SpIACommon.setVariable(dip, "$INSTALL_64BIT$", "0");

		SpIACommon.setVariable(dip, "$CLIENT_ONLY$", "0");
		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", "");
		// The helpers read these names back to build the expected row text, so changing them here
		// changes every expectation in step.
		SpIACommon.setVariable(dip, "$PROD_NAME$", "Helix ALM");
		SpIACommon.setVariable(dip, "$LS_PROD_NAME$", "Helix ALM License Server");
		SpIACommon.setVariable(dip, "$TT_RUN_MODE$", "1");
		SpIACommon.setVariable(dip, "$LS_RUN_MODE$", "1");
		SpIACommon.setVariable(dip, "$SERVER_PORT_1$", "99");
		SpIACommon.setVariable(dip, "$LSSERVER_PORT_1$", "5100");
		SpIACommon.setVariable(dip, "$IP_ADDRESS_1$", "localhost");
		SpIACommon.setVariable(dip, "$CGI_DIR_1$", "C:\\inetpub\\scripts");
		SpIACommon.setVariable(dip, "$HTML_DIR_1$", "C:\\inetpub\\wwwroot");
		SpIACommon.setVariable(dip, "$LS_VERSION$", "2019.2.0");
		SpIACommon.setVariable(dip, "$AUTO_UPDATE$", "1");
	}

	@After
	public void tearDown() throws Exception {
		SpIACommon.setOS(null);
	}

	@Test
	public void testBasicUsage()	{
	    // The list omits LSWeb, so hasLSWebSummary requires every license server web admin
	    // fragment to be absent.
	    String sFeatureList = 	"Client, TTServer, TTCGI, LSServer, LSAdmin";

		final SpIACommon.OSArch osarch = SpIACommon.OSArch.x64;
		final SpIACommon.OSType os = SpIACommon.OSType.windows;
		// pass is false, so the later assertEquals requires that install did not throw an
		// InstallException.
		boolean pass = false;

		SpIACommon.setOS(os);
		SpIACommon.setOSArch(osarch);
		SpIACommon.setVariable(dip, "$CHOSEN_INSTALL_FEATURE_LIST$", sFeatureList);
		SpIACommon.setVariable(dip, "$PLATFORM$", "win");
		SpIACommon.setVariable(dip, "$APPLICATION_DIR_1$", "C:\\Program Files (x86)\\ExampleCorp\\Helix ALM\\");
		SpIACommon.setVariable(dip, "$LSAPPLICATION_DIR_1$", "C:\\Program Files (x86)\\ExampleCorp\\License Server\\");

		//Run install
		TTP_Summary action = new TTP_Summary();
		boolean bThrew = false;
		InstallException iex = null;
		try {
			action.install(dip);
		} catch (InstallException ie) {
			bThrew = true;
			ie.printStackTrace();
		}

		//Check Results
		String result = SpIACommon.getVariable(dip, "$HTML_SUMMARY$");
		Assert.assertEquals(pass, bThrew);
		Assert.assertNotNull("Summary was null", result);
		hasCorrectFeatures(result, sFeatureList);
	}

	@Test
	public void testBasicUsage64()	{
	    String sFeatureList = 	"Client, TTServer, TTCGI, LSServer, LSAdmin";

		final SpIACommon.OSArch osarch = SpIACommon.OSArch.x64;
		final SpIACommon.OSType os = SpIACommon.OSType.windows;

		SpIACommon.setOS(os);
		SpIACommon.setOSArch(osarch);

		boolean pass = false;

		SpIACommon.setVariable(dip, "$CHOSEN_INSTALL_FEATURE_LIST$", sFeatureList);
		// With $INSTALL_32BIT$ at 0 on an x64 architecture, getBitStr returns (64-bit), so the
		// same feature checks now expect 64-bit rows.
		SpIACommon.setVariable(dip, "$INSTALL_32BIT$", "0");
		SpIACommon.setVariable(dip, "$INSTALL_64BIT$", "1");
		SpIACommon.setVariable(dip, "$PLATFORM$", "win");
		SpIACommon.setVariable(dip, "$APPLICATION_DIR_1$", "C:\\Program Files\\ExampleCorp\\Helix ALM\\");
		SpIACommon.setVariable(dip, "$LSAPPLICATION_DIR_1$", "C:\\Program Files\\ExampleCorp\\License Server\\");

		//Run install
		TTP_Summary action = new TTP_Summary();
		boolean bThrew = false;
		InstallException iex = null;
		try {
			action.install(dip);
		} catch (InstallException ie) {
			bThrew = true;
			ie.printStackTrace();
		}

		//Check Results
		String result = SpIACommon.getVariable(dip, "$HTML_SUMMARY$");
		Assert.assertEquals(pass, bThrew);
		Assert.assertNotNull("Summary was null", result);
		hasCorrectFeatures(result, sFeatureList);
	}

	/** On Mac the web component rows, which carry no bitness, appear too. */
	@Test
	public void testMacWebRows() throws InstallException {
		// Because the method declares throws InstallException, any InstallException from install
		// fails this test directly; each fragment below is searched as a plain substring of the
		// summary.
		SpIACommon.setOS(SpIACommon.OSType.mac);
		SpIACommon.setVariable(dip, "$CHOSEN_INSTALL_FEATURE_LIST$", "TTServer, TTCGI, TTAdmin, SOAP");
		SpIACommon.setVariable(dip, "$PLATFORM$", "mac");
		SpIACommon.setVariable(dip, "$TTPBOOT$", "0");
		SpIACommon.setVariable(dip, "$APPLICATION_DIR_1$", "/Applications/Helix ALM");

		new TTP_Summary().install(dip);

		String result = SpIACommon.getVariable(dip, "$HTML_SUMMARY$");
		hasText(result, "Helix ALM Web Client ", true);
		hasText(result, "Helix ALM Web Server Admin ", true);
		hasText(result, "Helix ALM SOAP SDK ", true);
	}

	/**
	 * Runs every section check against the same feature list, so each feature's text must appear
	 * when the feature is listed and must be absent when it is not.
	 */
	private void hasCorrectFeatures(String result, String sFeatureList, String[] prereqs) {
		//Check the individual parts
		hasGUIClientSummary(result, sFeatureList);
		hasServerSummary(result, sFeatureList);
		hasWebServerSummary(result, sFeatureList);
		hasLSWebSummary(result, sFeatureList);
		hasLSAdminSummary(result, sFeatureList);
		hasLSServerSummary(result, sFeatureList);
	}

	private void hasCorrectFeatures(String result, String sFeatureList) {
		hasCorrectFeatures(result, sFeatureList, new String[]{});
	}

	private void hasGUIClientSummary(String result, String sFeatureList) {
		String prodName = SpIACommon.getVariable(dip, "$PROD_NAME$");
		// Membership is a substring test on the raw list, so Client matches anywhere in it, not
		// only as a whole entry.
		hasText(result, prodName + " Client" + getBitStr(),
				sFeatureList.contains("Client"));
	}

	private void hasServerSummary(String result, String sFeatureList) {
		String prodName = SpIACommon.getVariable(dip, "$PROD_NAME$");
		// On an x64 run with $INSTALL_32BIT$ set to 1, the expected text is the product name, then
		// Server, then (32-bit), then on port.
		hasText(result, prodName + " Server" + getBitStr() + " on port ",
				sFeatureList.contains("TTServer"));
	}

	private void hasWebServerSummary(String result, String sFeatureList) {
		boolean bFeaturePresent = sFeatureList.contains("TTCGI");
		String prodName = SpIACommon.getVariable(dip, "$PROD_NAME$");
		hasText(result, prodName + " Web Client" + getBitStr(),
				bFeaturePresent);
	}

	private void hasLSWebSummary(String result, String sFeatureList) {
		boolean bFeaturePresent = sFeatureList.contains("LSWeb");
		String variable = SpIACommon.getVariable(dip, "$LS_PROD_NAME$");
		hasText(result, variable +  " Server Web Admin Utility, connecting to ", bFeaturePresent);
		hasText(result, variable +  " Server Web Admin Utility HTML files", bFeaturePresent);
		hasText(result, variable +  " Server Web Admin Utility" + getBitStr(), bFeaturePresent);
		hasText(result, "CGI URL Path: ", bFeaturePresent);
	}

	private void hasLSAdminSummary(String result, String sFeatureList) {
		String variable = SpIACommon.getVariable(dip, "$LS_PROD_NAME$");
		hasText(result, variable + " Admin Utility" + getBitStr(),
				sFeatureList.contains("LSAdmin"));
	}

	private void hasLSServerSummary(String result, String sFeatureList) {
		String variable = SpIACommon.getVariable(dip, "$LS_PROD_NAME$");
		hasText(result, variable + getBitStr() + " on port ", sFeatureList.contains("LSServer"));
	}

	/**
	 * Returns an empty suffix unless the architecture is x64; on x64 it returns (32-bit) when
	 * $INSTALL_32BIT$ is exactly 1 and (64-bit) for any other value, such as 0.
	 */
	private String getBitStr() {
		String sResult = "";
		try {
			if (SpIACommon.getOSArch() == SpIACommon.OSArch.x64) {
				if (SpIACommon.getVariable(dip, "$INSTALL_32BIT$").equals("1"))
					sResult = " (32-bit)";
				else
					sResult = " (64-bit)";
			}
		} catch (NonfatalInstallException e) {
			// A NonfatalInstallException here becomes a test failure instead of quietly yielding
			// an empty suffix.
			Assert.assertTrue("getBitnessString from SpIACommon threw an error.  This really should not happen.", false);
		}
		return sResult;
	}

	//This function is redundant since getBitStr is already checked.
	private void hasBitnessSummary(String result, boolean bExpected) {
		hasText(result, "", bExpected);
	}

	private void hasText(String result, String sItem, boolean bExpected) {
		// A fragment counts as found when indexOf does not return -1; the message names the
		// mismatch, for example does not contain when a fragment was expected but missing.
		int iIndex = result.indexOf(sItem);
		boolean bFound = (iIndex != -1);
		String sMsg = "Summary " +
				((bExpected) ? "does not contain" : "contains") + " [" + sItem + "]";
		Assert.assertEquals(sMsg, bExpected, bFound);
	}

}
