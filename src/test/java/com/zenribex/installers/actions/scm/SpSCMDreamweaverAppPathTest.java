/*
 * JUnit tests that set $DW_APP_DIR$ on a DummyInstallerProxy, run SpSCMDreamweaverAppPath, and
 * compare the resulting DW_APP_BUNDLE. They cover a plain directory, one with a trailing slash,
 * and one already ending in ".app", with the OS forced to macOS for each test.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SpSCMDreamweaverAppPathTest {

	DummyInstallerProxy dip = null;

	@Before
	public void setUp() throws Exception {
		dip = new DummyInstallerProxy();
		// The action is only meaningful for macOS paths, so the OS is fixed before each test.
		SpIACommon.setOS(SpIACommon.OSType.mac);
	}

	@After
	public void tearDown() throws Exception {
		// Clears the forced OS so that later tests do not inherit it.
		SpIACommon.setOS(null);
	}

	/**
	 * An InstallException fails the test at once; otherwise the stored bundle must equal the
	 * expected value exactly.
	 */
	public void runTest(String srcBundlePath, String expectedBundleVal) {
		dip.setVariable("$DW_APP_DIR$", srcBundlePath);
		SpSCMDreamweaverAppPath cca = new SpSCMDreamweaverAppPath();
		try {
			cca.install(dip);
		} catch(InstallException ie) {
			Assert.assertTrue("Encountered an unexpected exception. " + ie.toString(), false);
			ie.printStackTrace();
		}
		
		String val = SpIACommon.getVariable(dip, "DW_APP_BUNDLE");
		Assert.assertEquals(expectedBundleVal, val);
	}
	
	@Test
	public void testDWPath_Basic() {
		runTest(
			"/Applications/Adobe Dreamweaver CC 2015",
			"/Applications/Adobe Dreamweaver CC 2015/Adobe Dreamweaver CC 2015.app"
		);
	}

	@Test
	public void testDWPath_BasicEndWithSep() {
		// The trailing slash must be trimmed before the bundle name is taken from the last
		// segment.
		runTest(
			"/Applications/Adobe Dreamweaver CC 2015/",
			"/Applications/Adobe Dreamweaver CC 2015/Adobe Dreamweaver CC 2015.app"
	);
	}

	@Test
	public void testDWPath_BasicIsAlreadyApp() {
		// A path already ending in ".app" must come back unchanged.
		runTest(
			"/Applications/Adobe Dreamweaver CC 2015/Adobe Dreamweaver CC 2015.app",
			"/Applications/Adobe Dreamweaver CC 2015/Adobe Dreamweaver CC 2015.app"
		);
	}

}
