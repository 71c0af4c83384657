/*
 * Runs SpVersionCompare.install against a fixture executable whose file version the tests take to
 * be 2013.2.1. They check $COMPARE_VER_RESULT$ for an equal, an older, several newer and one
 * unparsable wanted version. setUpBeforeClass looks for the fixture under unitTests and then under
 * test, relative to the working directory. Each test uses a fresh DummyInstallerProxy, sets
 * COMPARE_VERSION and EXECUTABLE_PATH, runs install and reads the result back.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.NonfatalInstallException;

import java.io.File;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpVersionCompareTest {

	private static String testDir1 = "unitTests"; 
	private static String testDir2 = "test";
	private static String testExeName = "Surround SCM Client.exe";
	private static String testExeVersion = "2013.2.1";
	
	DummyInstallerProxy dip = null;
	private static File testDir;
	private static File testExe;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		testDir = new File(testDir1);
		if (!testDir.exists()) {
			testDir = new File(testDir2);
			if (!testDir.exists()) {
				Assert.fail("Could not find a either of the test directories.");
			}
		}
		testExe = new File(testDir.getAbsolutePath() + "/" + testExeName);
		Assert.assertTrue("test Executable does not exist", testExe.exists());
	}

	@Before
	public void setUp() throws Exception {
		dip = new DummyInstallerProxy();
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testInstall() {
		String compVer = testExeVersion;
		String execPath = testExe.getAbsolutePath();
		String expected = "0";
		SpIACommon.setVariable(dip, "COMPARE_VERSION", compVer);
		SpIACommon.setVariable(dip, "EXECUTABLE_PATH", execPath);
		SpVersionCompare svc = new SpVersionCompare();
		try {
			svc.install(dip);
		} catch (InstallException ie) {
			ie.printStackTrace();
			// assertFalse with true acts as an unconditional failure whenever install throws.
			Assert.assertFalse("versionCompare threw an unexpected exception", true);
		}
		String result = SpIACommon.getVariable(dip, "$COMPARE_VER_RESULT$");
		Assert.assertEquals(expected, result);
	}

	@Test
	public void testInstall_Older() {
		// The wanted version is older than the executable: field 2 compares 1 > 0, so install
		// stores -1.
		String compVer = "2013.2.0";
		String execPath = testExe.getAbsolutePath();
		String expected = "-1";
		SpIACommon.setVariable(dip, "COMPARE_VERSION", compVer);
		SpIACommon.setVariable(dip, "EXECUTABLE_PATH", execPath);
		SpVersionCompare svc = new SpVersionCompare();
		try {
			svc.install(dip);
		} catch (InstallException ie) {
			ie.printStackTrace();
			Assert.assertFalse("versionCompare threw an unexpected exception", true);
		}
		String result = SpIACommon.getVariable(dip, "$COMPARE_VER_RESULT$");
		Assert.assertEquals(expected, result);
		
	}

	@Test
	public void testInstall_Newer() {
		// Field 2 compares 1 < 2, so the executable is older than wanted and the result is 1.
		String compVer = "2013.2.2";
		String execPath = testExe.getAbsolutePath();
		String expected = "1";
		SpIACommon.setVariable(dip, "COMPARE_VERSION", compVer);
		SpIACommon.setVariable(dip, "EXECUTABLE_PATH", execPath);
		SpVersionCompare svc = new SpVersionCompare();
		try {
			svc.install(dip);
		} catch (InstallException ie) {
			ie.printStackTrace();
			Assert.assertFalse("versionCompare threw an unexpected exception", true);
		}
		String result = SpIACommon.getVariable(dip, "$COMPARE_VER_RESULT$");
		Assert.assertEquals(expected, result);
	}

	@Test
	public void testInstall_Newer2() {
		// Field 1 decides the result: 2 < 3 gives 1 before field 2 is read.
		String compVer = "2013.3.1";
		String execPath = testExe.getAbsolutePath();
		String expected = "1";
		SpIACommon.setVariable(dip, "COMPARE_VERSION", compVer);
		SpIACommon.setVariable(dip, "EXECUTABLE_PATH", execPath);
		SpVersionCompare svc = new SpVersionCompare();
		try {
			svc.install(dip);
		} catch (InstallException ie) {
			ie.printStackTrace();
			Assert.assertFalse("versionCompare threw an unexpected exception", true);
		}
		String result = SpIACommon.getVariable(dip, "$COMPARE_VER_RESULT$");
		Assert.assertEquals(expected, result);
	}

	@Test
	public void testInstall_Newer3() {
		// Field 0 decides the result at once: 2013 < 2014 gives 1.
		String compVer = "2014.2.1";
		String execPath = testExe.getAbsolutePath();
		String expected = "1";
		SpIACommon.setVariable(dip, "COMPARE_VERSION", compVer);
		SpIACommon.setVariable(dip, "EXECUTABLE_PATH", execPath);
		SpVersionCompare svc = new SpVersionCompare();
		try {
			svc.install(dip);
		} catch (InstallException ie) {
			ie.printStackTrace();
			Assert.assertFalse("versionCompare threw an unexpected exception", true);
		}
		String result = SpIACommon.getVariable(dip, "$COMPARE_VER_RESULT$");
		Assert.assertEquals(expected, result);
	}

	@Test
	public void testInstall_Bad() {
		// "_VERSION_" has no dots, so its single field fails Integer.parseInt; install stores -2
		// and then throws.
		String compVer = "_VERSION_";
		String execPath = testExe.getAbsolutePath();
		String expected = "-2";
		SpIACommon.setVariable(dip, "COMPARE_VERSION", compVer);
		SpIACommon.setVariable(dip, "EXECUTABLE_PATH", execPath);
		SpVersionCompare svc = new SpVersionCompare();
		boolean pass = false;
		// NonfatalInstallException must be caught before its superclass InstallException, because
		// the reverse order would not compile.
		try {
			svc.install(dip);
		} catch (NonfatalInstallException nfe) {
			// expecting a NonfatalInstallException in this case
			pass = true;
		} catch (InstallException ie) {
			Assert.assertFalse(String.format("versionCompare threw an unexpected exception, %s", ie.getMessage()), true);
		}
		Assert.assertTrue("versionCompare failed to throw a non-fatal exception.", pass);
		// The result can still be checked after the throw, because install sets it before
		// throwing.
		String result = SpIACommon.getVariable(dip, "$COMPARE_VER_RESULT$");
		Assert.assertEquals(expected, result);
	}
}
