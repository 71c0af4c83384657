/*
 * JUnit tests for SpDoesFileContain that point its path and search-text variables at fixture files
 * under a test data directory and check the boolean result. The directory is resolved once per
 * class, relative to the working directory. Each test builds a fresh proxy and rule, so variables
 * set by one test cannot leak into another.
 */
package com.zenribex.installers.rules;

import com.zenribex.installers.DummyCustomCodeRuleProxy;
import com.zenribex.installers.SpIACommon;

import java.io.File;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpDoesFileContainTest {

	private DummyCustomCodeRuleProxy rp = null;
	SpDoesFileContain doesFileContain = null;
	
	private static String testDir1 = "test";
	private static String testDir2 = "unitTests";
	private static File testDir;

	/**
	 * Fixture paths are appended to the directory path, hence the leading slash; the tests expect
	 * the PostgreSQL file to hold the search text and the .None file not to.
	 */
	private static String fileContainsText = "/SpFileContain/PostgreSQL";
	private static String fileNoText = "/SpFileContain/PostgreSQL.None";
	private static String fileBinary = "/Surround SCM Client.exe";
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// The test data may live under either directory name.
		testDir = new File(testDir1);
		// The second directory name is tried only when the first does not exist, and the whole
		// class fails if neither exists.
		if (testDir.exists() == false) {
			testDir = new File(testDir2);
			if (testDir.exists() == false) {
				Assert.fail("Could not find a either of the test directories.");
			}
		}
	}
	
	@Before
	public void setUp() throws Exception {
		rp = new DummyCustomCodeRuleProxy();
		doesFileContain = new SpDoesFileContain(rp);
	}

	@After
	public void tearDown() throws Exception {
	}
	
	/** Tests that the file exists and contains the text, expected: true */
	@Test
	public void testEvaluateRule_ContainsText() {
		String filePath = testDir.getPath() + fileContainsText;
		// A lowercase search text still matches because the rule lowercases both the text and each
		// line.
		String searchText = "sppostgres";
		boolean expected = true;
		
		SpIACommon.setVariable(rp, "$SP_FILECONTAIN_PATH$", filePath);
		SpIACommon.setVariable(rp, "$SP_FILECONTAIN_TEXT$", searchText);
		boolean evaluateRule = doesFileContain.evaluateRule();

		Assert.assertEquals(expected, evaluateRule);
	}

	/** Tests that the file exists and does NOT contains the text, expected: false */
	@Test
	public void testEvaluateRule_ContainsNoText() {
		String filePath = testDir.getPath() + fileNoText;
		String searchText = "sppostgres";
		boolean expected = false;
		
		SpIACommon.setVariable(rp, "$SP_FILECONTAIN_PATH$", filePath);
		SpIACommon.setVariable(rp, "$SP_FILECONTAIN_TEXT$", searchText);
		boolean evaluateRule = doesFileContain.evaluateRule();

		Assert.assertEquals(expected, evaluateRule);
	}

	/** Tests that the file exists and is a binary, expected: false */
	@Test
	public void testEvaluateRule_isBinary() {
		// The binary executable is read as text lines too; the test expects the search text not to
		// occur in it.
		String filePath = testDir.getPath() + fileBinary;
		String searchText = "sppostgres";
		boolean expected = false;
		
		SpIACommon.setVariable(rp, "$SP_FILECONTAIN_PATH$", filePath);
		SpIACommon.setVariable(rp, "$SP_FILECONTAIN_TEXT$", searchText);
		boolean evaluateRule = doesFileContain.evaluateRule();

		Assert.assertEquals(expected, evaluateRule);
	}
	
	/** Tests a missing search text parameter, expected: false */
	@Test
	public void testEvaluateRule_MissingParam() {
		// Only the path is set here, so the rule must treat the unset search text as missing and
		// return false.
		String filePath = testDir.getPath() + fileBinary;
		boolean expected = false;
		
		SpIACommon.setVariable(rp, "$SP_FILECONTAIN_PATH$", filePath);
		boolean evaluateRule = doesFileContain.evaluateRule();

		Assert.assertEquals(expected, evaluateRule);
	}

	/** Tests that the file does not exist, expected: false */
	@Test
	public void testEvaluateRule_InvalidFile() {
		// The appended suffix makes a path that does not exist, so the rule stops at its exists()
		// check and never reads a file.
		String filePath = testDir.getPath() + fileBinary + "DOES NOT EXIST";
		String searchText = "sppostgres";
		boolean expected = false;
		
		SpIACommon.setVariable(rp, "$SP_FILECONTAIN_PATH$", filePath);
		SpIACommon.setVariable(rp, "$SP_FILECONTAIN_TEXT$", searchText);
		boolean evaluateRule = doesFileContain.evaluateRule();

		Assert.assertEquals(expected, evaluateRule);
	}
}
