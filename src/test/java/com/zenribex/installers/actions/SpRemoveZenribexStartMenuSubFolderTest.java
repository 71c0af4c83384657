/*
 * Tests the start-menu sub-folder removal against a temporary directory tree. setUp builds two
 * matching vendor trees, one under Programs for all users and one under User Programs for the
 * current user, and points the registry value the action reads at the second tree. Each test then
 * sets the installer variables, runs install and checks through checkForExistence which vendor
 * folders remain in both trees. The OS is forced to Windows for the whole class because the action
 * deletes nothing on other systems.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zenribex.installers.SpIARegistry;
import com.zenribex.installers.TestCustomCode;
import com.zerog.ia.api.pub.InstallException;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpRemoveZenribexStartMenuSubFolderTest
{

	/**
	 * Backslash-separated and relative to the temporary directory; create_test_directories turns
	 * each backslash into File.separator before mkdirs. Surround SCM gets a nested Documentation
	 * folder, so its removal has to go deeper than one level.
	 */
	private static final String [] createDirectories = {
/*User/All Users can be determined separately, so, they are labeled here to make the test easier to read*/
/*All Users*/	"\\Start Menu\\Programs\\Zenribex Software\\License Server",
/*All Users*/	"\\Start Menu\\Programs\\Zenribex Software\\Surround SCM\\Documentation",
/*All Users*/	"\\Start Menu\\Programs\\Zenribex Software\\TestTrack",
/*User*/		"\\Start Menu\\User Programs\\Zenribex Software\\License Server",
/*User*/		"\\Start Menu\\User Programs\\Zenribex Software\\Surround SCM\\Documentation",
/*User*/		"\\Start Menu\\User Programs\\Zenribex Software\\TestTrack"
		};
	
	
	/**
	 * Parents come from createDirectories, which must be created first. The file makes the
	 * all-users Surround SCM folder non-empty, and SurroundGone still expects that folder to be
	 * gone.
	 */
	private static final String [] createFiles = {
		"\\Start Menu\\Programs\\Zenribex Software\\Surround SCM\\Documentation\\Surround  SCM Documentation.url"
	};
	
	private File testDirectory = null;
	/**
	 * Absolute roots of the two trees, set in setUp and handed to the action and the registry.
	 * checkForExistence resolves every checked path against them.
	 */
	private String startUserPrograms = "";
	private String startAllPrograms = "";
	
	private DummyInstallerProxy dip = null;
	
	/**
	 * SpIACommon holds the OS setting for the whole class, so the Windows branch of install runs
	 * on any host; cleanUpAfterClass resets it to null.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		SpIACommon.setOS(SpIACommon.OSType.windows);
	}
	
	@AfterClass
	public static void cleanUpAfterClass() throws Exception
	{
		SpIACommon.setOS(null);
	}
	
	@Before
	public void setUp() throws Exception
	{
		dip = new DummyInstallerProxy();
		// A new temporary directory per test keeps mkdirs and createNewFile from failing on
		// leftovers, since both return false when the target already exists.
		testDirectory = TestCustomCode.createTempDir();
		Assert.assertTrue("Failed to create " + testDirectory.getAbsolutePath(), testDirectory.exists());
		
		// Create the directory structure
		create_test_directories();
		
		// Built with backslashes to match createDirectories, then converted so the paths also
		// resolve on non-Windows hosts.
		startUserPrograms = testDirectory.getAbsolutePath() + "\\Start Menu\\User Programs";
		startAllPrograms = testDirectory.getAbsolutePath() + "\\Start Menu\\Programs";
		
		startUserPrograms = startUserPrograms.replace("\\", File.separator);
		startAllPrograms = startAllPrograms.replace("\\", File.separator);
		
		// Confirms the fixture before any test runs: the vendor root and all three product folders
		// exist in both trees.
		checkForExistence(true, true, true, true);

		startUserPrograms = startUserPrograms.replace("\\", File.separator);
		startAllPrograms = startAllPrograms.replace("\\", File.separator);
		
		// Only the current-user root goes through the registry; each test sets the all-users root
		// through $WIN_COMMON_PROGRAMS_MENU$.
		SpIARegistry.getInstance(dip).setRegistryKey("HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Programs", startUserPrograms);
		
	}

	@After
	public void tearDown() throws Exception
	{
		// Deletes the whole fixture, including anything a failed test left behind, and asserts
		// that it is gone.
		if(testDirectory != null && testDirectory.exists())
		{
			SpIACommon.deleteDirectoryRecursive(testDirectory.getPath());
			Assert.assertFalse("Failed to delete " + testDirectory.getAbsolutePath(), testDirectory.exists());
			testDirectory = null;			
		}
	}
	
	@Test
	public void blankValues()
	{
		// Blanks the registry value from setUp as well as both variables, so install finds both
		// roots empty, logs twice and deletes nothing.
		SpIARegistry.getInstance(dip).setRegistryKey("HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Programs", "");
		SpIACommon.setVariable(dip, "$WIN_COMMON_PROGRAMS_MENU$", "");
		SpIACommon.setVariable(dip, "$START_MENU_SUB_FOLDER$", "");

		checkForExistence(true, true, true, true);
		
		SpRemoveZenribexStartMenuSubFolder rssmsf = new SpRemoveZenribexStartMenuSubFolder();
		
		try
		{
		rssmsf.install(dip);
		}
		catch (InstallException e)
		{
			Assert.fail(e.getMessage());
		}
		
		checkForExistence(true, true, true, true);
	}
	
	@Test
	public void ZenribexRoot()
	{
		SpIACommon.setVariable(dip, "$WIN_COMMON_PROGRAMS_MENU$", startAllPrograms);
		// An empty sub-folder name leaves a path ending in the separator after Zenribex Software,
		// so the vendor root goes from both trees, taking every product folder with it.
		SpIACommon.setVariable(dip, "$START_MENU_SUB_FOLDER$", "");

		checkForExistence(true, true, true, true);
		
		SpRemoveZenribexStartMenuSubFolder rssmsf = new SpRemoveZenribexStartMenuSubFolder();
		
		try
		{
		rssmsf.install(dip);
		}
		catch (InstallException e)
		{
			Assert.fail(e.getMessage());
		}
		
		checkForExistence(false, false, false, false);
	}

	@Test
	public void TestTrackGone()
	{
		SpIACommon.setVariable(dip, "$WIN_COMMON_PROGRAMS_MENU$", startAllPrograms);
		SpIACommon.setVariable(dip, "$START_MENU_SUB_FOLDER$", "TestTrack");
		
		checkForExistence(true, true, true, true);
		
		SpRemoveZenribexStartMenuSubFolder rssmsf = new SpRemoveZenribexStartMenuSubFolder();
		
		try
		{
		rssmsf.install(dip);
		}
		catch (InstallException e)
		{
			Assert.fail(e.getMessage());
		}
		
		checkForExistence(true, true, false, true);
		
	}
	
	@Test
	public void SurroundGone()
	{
		SpIACommon.setVariable(dip, "$WIN_COMMON_PROGRAMS_MENU$", startAllPrograms);
		SpIACommon.setVariable(dip, "$START_MENU_SUB_FOLDER$", "Surround SCM");
		
		checkForExistence(true, true, true, true);
		
		SpRemoveZenribexStartMenuSubFolder rssmsf = new SpRemoveZenribexStartMenuSubFolder();
		
		try
		{
		rssmsf.install(dip);
		}
		catch (InstallException e)
		{
			Assert.fail(e.getMessage());
		}
		
		// Surround SCM must go together with its Documentation folder and the file inside it.
		checkForExistence(true, true, true, false);
		
	}	

	@Test
	public void LSGone()
	{
		SpIACommon.setVariable(dip, "$WIN_COMMON_PROGRAMS_MENU$", startAllPrograms);
		SpIACommon.setVariable(dip, "$START_MENU_SUB_FOLDER$", "License Server");
		
		checkForExistence(true, true, true, true);
		
		SpRemoveZenribexStartMenuSubFolder rssmsf = new SpRemoveZenribexStartMenuSubFolder();
		
		try
		{
		rssmsf.install(dip);
		}
		catch (InstallException e)
		{
			Assert.fail(e.getMessage());
		}
		
		checkForExistence(true, false, true, true);
		
	}	
	
	@Test
	public void AllInARow()
	{
		
		// One proxy is shared, so each later run overwrites $START_MENU_SUB_FOLDER$. The expected
		// flags drop one product at a time until the final empty name removes the vendor root
		// itself.
		SpIACommon.setVariable(dip, "$WIN_COMMON_PROGRAMS_MENU$", startAllPrograms);
		SpIACommon.setVariable(dip, "$START_MENU_SUB_FOLDER$", "License Server");
		
		checkForExistence(true, true, true, true);
		
		SpRemoveZenribexStartMenuSubFolder rssmsf = new SpRemoveZenribexStartMenuSubFolder();
		
		try
		{
		rssmsf.install(dip);
		}
		catch (InstallException e)
		{
			Assert.fail(e.getMessage());
		}
		
		checkForExistence(true, false, true, true);

		SpIACommon.setVariable(dip, "$WIN_COMMON_PROGRAMS_MENU$", startAllPrograms);
		SpIACommon.setVariable(dip, "$START_MENU_SUB_FOLDER$", "Surround SCM");		

		SpRemoveZenribexStartMenuSubFolder rssmsf1 = new SpRemoveZenribexStartMenuSubFolder();
		
		try
		{
		rssmsf1.install(dip);
		}
		catch (InstallException e)
		{
			Assert.fail(e.getMessage());
		}

		checkForExistence(true, false, true, false);

		SpIACommon.setVariable(dip, "$WIN_COMMON_PROGRAMS_MENU$", startAllPrograms);
		SpIACommon.setVariable(dip, "$START_MENU_SUB_FOLDER$", "TestTrack");

		SpRemoveZenribexStartMenuSubFolder rssmsf2 = new SpRemoveZenribexStartMenuSubFolder();
		
		try
		{
		rssmsf2.install(dip);
		}
		catch (InstallException e)
		{
			Assert.fail(e.getMessage());
		}

		checkForExistence(true, false, false, false);

		SpIACommon.setVariable(dip, "$WIN_COMMON_PROGRAMS_MENU$", startAllPrograms);
		SpIACommon.setVariable(dip, "$START_MENU_SUB_FOLDER$", "");
		
		SpRemoveZenribexStartMenuSubFolder rssmsf3 = new SpRemoveZenribexStartMenuSubFolder();
		
		try
		{
		rssmsf3.install(dip);
		}
		catch (InstallException e)
		{
			Assert.fail(e.getMessage());
		}

		checkForExistence(false, false, false, false);
		
		
		
		
	}
	
	/**
	 * The order of the flags differs from createDirectories: root, then License Server, TestTrack
	 * and Surround SCM. TestTrackGone, for example, passes true, true, false, true.
	 */
	private void checkForExistence(boolean zenribexRoot, boolean licenseServer, boolean testTrack, boolean surround)
	{
		VerifySubPath(zenribexRoot, "Zenribex Software");
		VerifySubPath(licenseServer, "Zenribex Software" + File.separator + "License Server");
		VerifySubPath(testTrack, "Zenribex Software" + File.separator + "TestTrack");
		VerifySubPath(surround, "Zenribex Software" + File.separator + "Surround SCM");
	}
	
	/**
	 * Applies one expectation to both trees, so a check passes only when the all-users and
	 * current-user copies agree. Documentation and the file are never checked directly.
	 */
	private void VerifySubPath(boolean expected, String subPath)
	{
		File startAllPathToVerify = new File(startAllPrograms + File.separator + subPath);
		File startUserPathToVerify = new File(startUserPrograms + File.separator + subPath);
		if(expected)
		{
			Assert.assertTrue("Expected path in 'all users' dir to exist, but it was missing. " + startAllPathToVerify.getAbsolutePath(), startAllPathToVerify.exists());
			Assert.assertTrue("Expected path in 'user programs', but it was missing. " + startUserPathToVerify.getAbsolutePath(), startUserPathToVerify.exists());
		}
		else
		{
			Assert.assertFalse("Expected path in 'all users' dir to be missing, but it still exists. " + startAllPathToVerify.getAbsolutePath(), startAllPathToVerify.exists());
			Assert.assertFalse("Expected path in 'user programs', but it still exists. " + startUserPathToVerify.getAbsolutePath(), startUserPathToVerify.exists());
		}
	}

	private void create_test_directories()
	{
		for(String d : SpRemoveZenribexStartMenuSubFolderTest.createDirectories)
		{
			d = d.replace("\\", File.separator);
			File f = new File(testDirectory.getAbsolutePath() + d);
			// mkdirs also creates missing parents and returns false if the folder already exists,
			// so each entry must be new in the fresh temporary directory.
			Assert.assertTrue("Failed to create: " + f.getAbsolutePath() ,f.mkdirs());
		}
		for(String fn : SpRemoveZenribexStartMenuSubFolderTest.createFiles)
		{
			fn = fn.replace("\\", File.separator);
			File f = new File(testDirectory.getAbsolutePath() + fn);
			try
			{
				Assert.assertTrue("Failed to create file " + f.getAbsolutePath(), f.createNewFile());
			}
			catch (IOException e)
			{
				Assert.fail("Failed to create " + fn + " : " + e.toString());
			}
		}
	}


}
