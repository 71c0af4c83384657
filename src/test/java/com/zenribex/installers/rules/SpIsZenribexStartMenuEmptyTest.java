package com.zenribex.installers.rules;

import com.zenribex.installers.DummyCustomCodeRuleProxy;
import com.zenribex.installers.TestCustomCode;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SpIsZenribexStartMenuEmptyTest
{
	/**
	 * This is a fresh temp directory for each test, so the Zenribex Software folder is present only
	 * when a test creates it.
	 */
	File tempDir = null;
	DummyCustomCodeRuleProxy rp = null;
	SpIsZenribexStartMenuEmpty zenribexStartMenuIsEmpty = null;
	
	public SpIsZenribexStartMenuEmptyTest() {
	}

	@Before
	public void setUp() throws Exception
	{
		// Create a temporary directory for file operations
		tempDir = TestCustomCode.createTempDir();

		// Setup a DummyCustomCodeRuleProxy for getVariable operations
		rp = new DummyCustomCodeRuleProxy();

		// Create our object to pass the customcoderuleproxy to
		zenribexStartMenuIsEmpty = new SpIsZenribexStartMenuEmpty(rp);
	}

	@After
	public void tearDown() throws Exception
	{
	}

	// Test missing directory
	@Test
	public void testMissingDirectory()
	{
		// Set WIN_COMMON_PROGRAMS_MENU variable
		rp.setVariable("$WIN_COMMON_PROGRAMS_MENU$", tempDir.getAbsolutePath());

		// No Zenribex Software subfolder exists here, and a missing folder must give false.
		boolean result = zenribexStartMenuIsEmpty.evaluateRule();

		boolean expected = false;

		Assert.assertEquals(expected, result);
	}

	// Test directory is empty
	@Test
	public void testDirectoryEmpty()
	{
		// Create temporary directory
		// Dont really care about if this is removed... it will be in a temp folder
		File zenribexDir = new File(tempDir.getAbsolutePath() + File.separator + "Zenribex Software");
		// The result of mkdir is unchecked here, but the assertTrue below fails the test if the
		// folder was not created.
		zenribexDir.mkdir();
		// deleteOnExit removes entries in reverse order of registration, so children registered
		// later are deleted before this folder.
		zenribexDir.deleteOnExit();
		
		// Checks the folder exists, so that a true result comes from an empty folder and not from
		// a failed mkdir.
		Assert.assertTrue(String.format("Temporary directory doesn't exist? %s", zenribexDir.getPath()), zenribexDir.exists());

		// Set WIN_COMMON_PROGRAMS_MENU variable
		rp.setVariable("$WIN_COMMON_PROGRAMS_MENU$", tempDir.getAbsolutePath());

		boolean result = zenribexStartMenuIsEmpty.evaluateRule();

		boolean expected = true;
		Assert.assertEquals(expected, result);
	}
	
	// Test directory has nested directory (should not be empty)
	@Test
	public void testNestedDirectory()
	{		
		File zenribexDir = new File(tempDir.getAbsolutePath() + File.separator + "Zenribex Software");
		zenribexDir.mkdir();
		zenribexDir.deleteOnExit();
		
		// Create nested directory		
		File test = new File(zenribexDir.getAbsolutePath() + File.separator + "Test");
		// An empty subfolder alone is enough to make the parent count as not empty.
		test.mkdir();
		test.deleteOnExit();

		// Set WIN_COMMON_PROGRAMS_MENU variable
		rp.setVariable("$WIN_COMMON_PROGRAMS_MENU$", tempDir.getAbsolutePath());

		boolean result = zenribexStartMenuIsEmpty.evaluateRule();

		boolean expected = false;
		Assert.assertEquals(expected, result);
	}
	
	// Test directory has nested file
	@Test
	public void testNestedFile()
	{
		File zenribexDir = new File(tempDir.getAbsolutePath() + File.separator + "Zenribex Software");
		zenribexDir.mkdir();
		zenribexDir.deleteOnExit();
			
		// Create nested file
		File test = new File(zenribexDir.getAbsolutePath() + File.separator + "Test.txt");
		// If createNewFile fails, the exception is only logged and the test goes on, so a false
		// result may then come from an empty folder.
		try
		{
			test.createNewFile();
		}
		catch (IOException ex)
		{
			Logger.getLogger("testNestedFile").log(Level.SEVERE, null, ex);
		}
		test.deleteOnExit();
		
		// Set WIN_COMMON_PROGRAMS_MENU variable
		rp.setVariable("$WIN_COMMON_PROGRAMS_MENU$", tempDir.getAbsolutePath());

		boolean result = zenribexStartMenuIsEmpty.evaluateRule();

		boolean expected = false;
		Assert.assertEquals(expected, result);
	}
}
