/*
 * Tests SpFind64BitFeatures.install against a DummyInstallerProxy. Each test sets
 * $CHOSEN_FEATURE_LIST$, runs install, and compares $FOUND_64BIT_FEATURES$ with an expected label
 * string. An InstallException is only printed, so the assertion alone decides the outcome. The
 * last two tests first run the AllFeatures test on the same proxy to leave a non-empty value
 * behind, then check that install replaces it.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SpFind64BitFeaturesTest {

	/**
	 * The proxy holds the installer variables. setUp creates a new one before each test, so values
	 * carry over only when one test method calls another.
	 */
	DummyInstallerProxy dip = null;

	@Before
	public void setUp() throws Exception {
		dip =  new DummyInstallerProxy();
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testInstallInstallerProxy_SimpleTest() {

		// "".split(",") yields a single empty id with no label, so install must write "".
		String setValue = "";
		String expectedValue = "";

		// Setup the environment
		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", setValue);

		// Perform the test
		SpFind64BitFeatures test = new SpFind64BitFeatures();
		try {
			test.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
		}

		// Check the results
		Assert.assertEquals(expectedValue,SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$"));
	}

	@Test
	public void testInstallInstallerProxy_ClientOnly() {

		String setValue = "SCMClient";
		String expectedValue = "Surround SCM Client";

		// Setup the environment
		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", setValue);

		// Perform the test
		SpFind64BitFeatures test = new SpFind64BitFeatures();
		 try {
			test.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
        }

		// Check the results
		Assert.assertEquals(expectedValue,SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$"));
	}

	@Test
	public void testInstallInstallerProxy_ClientServer() {

		// Setup the environment
		String setValue = "SCMClient,SCMServer";
		// Two mapped ids give two labels joined by ", ", with the trailing separator removed.
		String expectedValue = "Surround SCM Client, Surround SCM Server";

		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", setValue);

		// Perform the test
		SpFind64BitFeatures test = new SpFind64BitFeatures();
		 try {
			test.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
        }

		// Check the results
		Assert.assertEquals(expectedValue,SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$"));
	}

	@Test
	public void testInstallInstallerProxy_ClientProxyServer() {

		// Setup the environment
		String setValue = "SCMClient,SCMProxyServer,SCMServer";
		// The labels follow the input order, not the order of the HashMap.
		String expectedValue = "Surround SCM Client, Surround SCM Proxy Server, Surround SCM Server";

		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", setValue);

		// Perform the test
		SpFind64BitFeatures test = new SpFind64BitFeatures();
		 try {
			test.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
        }

		// Check the results
		Assert.assertEquals(expectedValue,SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$"));
	}


	@Test
	public void testInstallInstallerProxy_AllSupported() {

		// Setup the environment
		String setValue = "SCMClient,SCMServer,LSWeb,LSAdmin,LSServer";
		// SCMWeb is not in the input, so its label does not appear. The license-server labels come
		// last because the input lists them last.
		String expectedValue = "Surround SCM Client, Surround SCM Server, Helix ALM License Server Web, Helix ALM License Server Admin, Helix ALM License Server";

		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", setValue);

		// Perform the test
		SpFind64BitFeatures test = new SpFind64BitFeatures();
		try {
			test.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
        }

		// Check the results
		Assert.assertEquals(expectedValue,SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$"));
	}

	@Test
	public void testInstallInstallerProxy_AllFeatures() {
		// Setup the environment
		String setValue = "SCMClient,SCMAPI,SCMServer,SCMProxyServer,CMISServer,SCMWebDAV,LSWeb,LSAdmin,LSServer";
		// SCMAPI, CMISServer and SCMWebDAV have no label and are dropped. The six remaining labels
		// keep input order, so Proxy Server follows Server here.
		String expectedValue = "Surround SCM Client, Surround SCM Server, Surround SCM Proxy Server, Helix ALM License Server Web, Helix ALM License Server Admin, Helix ALM License Server";

		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", setValue);

		// Perform the test
		SpFind64BitFeatures test = new SpFind64BitFeatures();
		try {
			test.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
        }

		// Check the results
		Assert.assertEquals(expectedValue,SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$"));
	}

	@Test
	public void testInstallInstallerProxy_ExistingValues() {

		// Use all features again to have data in the 64BitFeatures property
		testInstallInstallerProxy_AllFeatures();
		// Setup the environment
		String setValue = "SCMAPI,CMISServer,SCMWebDAV";
		// None of these ids are mapped, so install writes "" over the earlier value.
		String expectedValue = "";

		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", setValue);

		// Perform the test
		SpFind64BitFeatures test = new SpFind64BitFeatures();
		try {
			test.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
        }

		// Check the results
		Assert.assertEquals(expectedValue,SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$"));
	}

	@Test
	public void testInstallInstallerProxy_ClearExisting() {

		// Use all features again to have data in the 64BitFeatures property
		testInstallInstallerProxy_AllFeatures();
		// Setup the environment
		String setValue = "";
		// This is the same check as ExistingValues, but driven by an empty list. The single empty
		// id maps to nothing, so "" replaces the earlier value.
		String expectedValue = "";

		SpIACommon.setVariable(dip, "$CHOSEN_FEATURE_LIST$", setValue);

		// Perform the test
		SpFind64BitFeatures test = new SpFind64BitFeatures();
		try {
			test.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
        }

		// Check the results
		Assert.assertEquals(expectedValue,SpIACommon.getVariable(dip, "$FOUND_64BIT_FEATURES$"));
	}

}
