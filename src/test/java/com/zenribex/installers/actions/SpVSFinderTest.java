/*
 * Unit tests for SpVSFinder. Two of them feed saved vswhere JSON from files under
 * unitTests/vswhereCmd straight into parseVswhereJson and check the VS15_EXISTS variable it sets.
 * The third checks that install sets no exit-code variable for a version with no known
 * VSIXInstaller.exe. Paths are relative to the working directory, and each test gets a fresh
 * DummyInstallerProxy.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpVSFinderTest {
	
	// test directory to store the json files
	private static String testDirName = "unitTests/vswhereCmd";
	private static File testDir;

	private static String dummyFilePath = "vswhere_2x15.0.json";
	private static String dummyFilePath2 = "vswhere_1x15.0_NoVSIX.json";

	static DummyInstallerProxy dip = null;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		testDir = new File(testDirName);
		if (!testDir.exists()) {
			Assert.fail("Could not find the test directory.");
		}
	}

	@Before
	public void setUp() throws Exception {
		dip = new DummyInstallerProxy();
	}

	@After
	public void tearDown() throws Exception {
		// Clears the forced OS so that later tests do not inherit the Windows setting from
		// installWithoutInstallerTest.
		SpIACommon.setOS(null);
	}

	@Test
	public void vswhereTest() {
		InputStreamReader inputStreamReader = null;
		FileInputStream fin = null;

		int vsVer = 15;
		String expectedExists = "1";
		
		try {
			File test = new File( testDir.getAbsolutePath() + File.separator +  dummyFilePath);
			
			Assert.assertTrue(String.format("File [%s] reported it didn't exist.", test.getPath()), test.exists());
			
			fin = new FileInputStream(test);
			inputStreamReader = new InputStreamReader(fin);
			
			// The expected "1" holds only if an installationPath in the JSON has
			// Common7\IDE\VSIXInstaller.exe present as a file on the machine running the test,
			// because parseVswhereJson checks the disk.
			SpVSFinder.parseVswhereJson(dip, vsVer, inputStreamReader);

			// Check the exists variable
			String exitCode = SpIACommon.getVariable(dip, "VS" + vsVer + "_EXISTS");
			Assert.assertEquals(String.format("Expected VS%d_EXISTS to have %s.", vsVer, expectedExists), expectedExists, exitCode);
			
		} catch (IOException ioe) {
			// assertFalse with true always fails, reporting the I/O error message.
			Assert.assertFalse(ioe.getMessage(), true);
		}
	}
	
	@Test
	public void vswhereNoVSIXInstallerTest() {
		InputStreamReader inputStreamReader = null;
		FileInputStream fin = null;

		int vsVer = 15;
		String expectedExists = "0";
		
		try {
			File test = new File( testDir.getAbsolutePath() + File.separator +  dummyFilePath2);
			
			Assert.assertTrue(String.format("File [%s] reported it didn't exist.", test.getPath()), test.exists());
			
			fin = new FileInputStream(test);
			inputStreamReader = new InputStreamReader(fin);
			
			// parseVswhereJson sets the _EXISTS variable even while the static installer map is
			// null, so this test needs no earlier findVSVersion call.
			SpVSFinder.parseVswhereJson(dip, vsVer, inputStreamReader);

			// Check the exists variable
			String exitCode = SpIACommon.getVariable(dip, "VS" + vsVer + "_EXISTS");
			Assert.assertEquals(String.format("Expected VS%d_EXISTS to have %s.", vsVer, expectedExists), expectedExists, exitCode);
			
		} catch (IOException ioe) {
			Assert.assertFalse(ioe.getMessage(), true);
		}

	}

	/** Install for a version with no VSIXInstaller.exe found runs nothing and does not fail. */
	@Test
	public void installWithoutInstallerTest() throws Exception {
		SpIACommon.setOS(SpIACommon.OSType.windows);
		// Creates the shared static installer map if vswhere.exe can be extracted, and looks up
		// version 15 only. Version 99 then has no entry, so install runs no command and never sets
		// VS99_EXIT_CODE.
		SpVSFinder.findVSVersion(dip, 15);
		dip.setVariable("VS_VERSION", "99");
		dip.setVariable("VSIX_INSTALLER_PATH", "C:\\pack.vsix");
		new SpVSFinder().install(dip);
		Assert.assertEquals("", SpIACommon.getVariable(dip, "VS99_EXIT_CODE"));
	}

}
