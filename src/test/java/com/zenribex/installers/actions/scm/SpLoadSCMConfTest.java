/*
 * Runs SpLoadSCMConf.install against a DummyInstallerProxy and checks the variables it sets for
 * file existence and for the 32-bit and 64-bit defaults. Each test forces the OS architecture,
 * builds the action with its own conf and rc paths, runs install, and reads the variables back in
 * $NAME$ form. The fixture files spscm.conf, install.x64.rc and install.x32.rc are looked up in a
 * directory chosen once before all tests.
 */
package com.zenribex.installers.actions.scm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpLoadSCMConfTest {
	/**
	 * Both directory names are resolved relative to the working directory the tests run in.
	 */
	private static String testDir1 = "unitTests"; // main directory
	private static String testDir2 = "test"; // fallback directory
	private static String testConf = "spscm.conf";
	private static String testRc = "install.x64.rc";
	private static String testRc_x32 = "install.x32.rc";
	DummyInstallerProxy dip = null;
	SpLoadSCMConf loadSCMConf = null;
	private static File testDir;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// Checks unitTests first and then test; if neither exists, the class fails at setup before
		// any test runs.
		testDir = new File (testDir1);
		if (testDir.exists() == false)
		{
			// Try the fallback location
			testDir = new File(testDir2);
			if (testDir.exists() == false)
			{
				// Not found so fail now.
				fail("Could not find a either of the test directories.");
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		// A fresh proxy per test keeps variables from one test out of the next. Resetting the
		// architecture to null means each test must force its own.
		dip = new DummyInstallerProxy();
		SpIACommon.setOSArch(null);
	}

	@After
	public void tearDown() throws Exception {}
	
	@Test
	public void testInstall_InvalidPaths_x32() {
		SpIACommon.setOSArch(SpIACommon.OSArch.x32);
		String expectedConfExists = "no";
		String expectedInstallRcExists = "false";
		String expected64Bit = "false";
		String expected32Bit = "true";
		
		// Neither path names an existing file, so both existence flags come out negative and the
		// forced x32 architecture alone decides the defaults.
		loadSCMConf = new SpLoadSCMConf("InvalidPath\\spscm.conf","");
		// An InstallException is only printed, so the assertions still run and report any wrong
		// variable.
		try {
			loadSCMConf.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
		}
		
		assertEquals(expectedConfExists, SpIACommon.getVariable(dip, "$CONF_EXISTS$"));
		assertEquals(expectedInstallRcExists, SpIACommon.getVariable(dip, "$INSTALLRC_EXISTS$"));
		assertEquals(expected32Bit, SpIACommon.getVariable(dip, "$INSTALL_32BIT_DF$"));
		assertEquals(expected64Bit, SpIACommon.getVariable(dip, "$INSTALL_64BIT_DF$"));
	}
	
	@Test
	public void testInstall_InvalidPaths_x64() {
		SpIACommon.setOSArch(SpIACommon.OSArch.x64);
		String expectedConfExists = "no";
		String expectedInstallRcExists = "false";
		String expected64Bit = "true";
		String expected32Bit = "false";
		
		// The files are just as missing as in the x32 case; forcing x64 flips the expected
		// defaults, which shows they come from the architecture here.
		loadSCMConf = new SpLoadSCMConf("InvalidPath\\spscm.conf","");
		try {
			loadSCMConf.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
		}
		
		assertEquals(expectedConfExists, SpIACommon.getVariable(dip, "$CONF_EXISTS$"));
		assertEquals(expectedInstallRcExists, SpIACommon.getVariable(dip, "$INSTALLRC_EXISTS$"));
		assertEquals(expected32Bit, SpIACommon.getVariable(dip, "$INSTALL_32BIT_DF$"));
		assertEquals(expected64Bit, SpIACommon.getVariable(dip, "$INSTALL_64BIT_DF$"));
	}
	
	@Test
	public void testInstall_ValidPath() {
		SpIACommon.setOSArch(SpIACommon.OSArch.x64);
		String expectedConfExists = "yes";
		String expectedInstallRcExists = "true";
		String expected64Bit = "true";
		String expected32Bit = "false";
		
		// The x64 rc file and the x64 architecture both lead to 64-bit, so this case passes
		// whichever of the two supplies the defaults.
		loadSCMConf = new SpLoadSCMConf(testDir.getAbsolutePath()+"/"+testConf, testDir.getAbsolutePath()+"/"+testRc);
		try {
			loadSCMConf.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
		}
		
		assertEquals(expectedConfExists, SpIACommon.getVariable(dip, "$CONF_EXISTS$"));
		assertEquals(expectedInstallRcExists, SpIACommon.getVariable(dip, "$INSTALLRC_EXISTS$"));
		assertEquals(expected32Bit, SpIACommon.getVariable(dip, "$INSTALL_32BIT_DF$"));
		assertEquals(expected64Bit, SpIACommon.getVariable(dip, "$INSTALL_64BIT_DF$"));
	}
	
	@Test
	public void testInstall_ValidPath_install_x32_rc() {
		// The architecture is x64, yet 32-bit is expected, so the result can only come from the
		// x32 rc file. This proves the install.rc value wins over the architecture fallback.
		SpIACommon.setOSArch(SpIACommon.OSArch.x64);
		String expectedConfExists = "yes";
		String expectedInstallRcExists = "true";
		String expected64Bit = "false";
		String expected32Bit = "true";
		
		loadSCMConf = new SpLoadSCMConf(testDir.getAbsolutePath()+"/"+testConf, testDir.getAbsolutePath()+"/"+testRc_x32);
		try {
			loadSCMConf.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
		}
		
		assertEquals(expectedConfExists, SpIACommon.getVariable(dip, "$CONF_EXISTS$"));
		assertEquals(expectedInstallRcExists, SpIACommon.getVariable(dip, "$INSTALLRC_EXISTS$"));
		assertEquals(expected32Bit, SpIACommon.getVariable(dip, "$INSTALL_32BIT_DF$"));
		assertEquals(expected64Bit, SpIACommon.getVariable(dip, "$INSTALL_64BIT_DF$"));
	}
}
