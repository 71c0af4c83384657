/*
 * Tests SpDetectLibs by pointing DETECTLIBS_PATH at a file in a test directory, running install on
 * a DummyInstallerProxy and checking DETECTLIBS_RESULT: the executable should give "true" and a
 * text file "false". Both tests run only off Windows; there their bodies are skipped and they
 * pass.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JUnit test cases for the {@link SpDetectLibs} class.
 */
public class SpDetectLibsTest {
	private static String testDir1		= "test/runCmd";
	private static String testDir2		= "unitTests/runCmd";
	private static File testDir;
	private static String executablePath	= "sscm";
	private static String dummyFilePath	= "dummy.txt";
	
	DummyInstallerProxy dip = new DummyInstallerProxy();
	
	/**
	 * Find the test directory used in other test methods.
	 * 
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// Two relative paths, resolved against the working directory, are tried so the tests can
		// run from more than one location; the whole class fails if neither exists.
		testDir = new File(testDir1);
		if(!testDir.exists()) {
			testDir = new File(testDir2);
			if(!testDir.exists()) {
				Assert.fail("Could not find a either of the test directories.");
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		// A fresh proxy per test keeps variables set by one test out of the next.
		dip = new DummyInstallerProxy();
	}

	@After
	public void tearDown() throws Exception {
	}

	/**
	 * Test library detection with a valid executable.
	 */
	@Test
	public void testValidExecutable() {
		if(SpIACommon.getOS() != SpIACommon.OSType.windows) {
			try {
				SpIACommon.setVariable(dip, "$DETECTLIBS_PATH$", testDir.getCanonicalPath() + File.separator + executablePath);
			} catch (IOException e) {
				Assert.assertTrue(e.getMessage(), false);
			}
			SpDetectLibs libs = new SpDetectLibs();
			try {
				libs.install(dip);
			} catch (InstallException e) {
				// Asserting false with the exception's message turns an unexpected exception into
				// a test failure that shows why.
				Assert.assertTrue(e.getMessage(), false);
			}
			
			Assert.assertEquals("true", SpIACommon.getVariable(dip, "$DETECTLIBS_RESULT$"));
		}
	}
	
	/**
	 * Test library detection with a file that is not an executable.
	 */
	@Test
	public void testInValidExecutable() {
		if(SpIACommon.getOS() != SpIACommon.OSType.windows) {
			try {
				// dummy.txt does exist, so install takes the runLDD branch; the expected "false"
				// here comes from runLDD rather than from the missing-file path.
				SpIACommon.setVariable(dip, "$DETECTLIBS_PATH$", testDir.getCanonicalPath() + File.separator + dummyFilePath);
			} catch (IOException e) {
				Assert.assertTrue(e.getMessage(), false);
			}
			SpDetectLibs libs = new SpDetectLibs();
			try {
				libs.install(dip);
			} catch (InstallException e) {
				Assert.assertTrue(e.getMessage(), false);
			}
			
			Assert.assertEquals("false", SpIACommon.getVariable(dip, "$DETECTLIBS_RESULT$"));
		}
	}
	
}
