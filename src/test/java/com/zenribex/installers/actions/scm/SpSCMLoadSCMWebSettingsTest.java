/*
 * Tests SpSCMLoadSCMWebSettings.install through a DummyInstallerProxy. Each test fills in the
 * feature list, the install directories, the server ports and sometimes a registry port, then
 * builds the action with the name of a properties file. It runs install and checks the four
 * SCMWEB_*_DEFAULT variables the action writes. setUpBeforeClass finds the shared static testDir
 * once. The per-test hooks force the Windows OS branch and clear it afterwards.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpSCMLoadSCMWebSettingsTest {
	/**
	 * These are relative paths, resolved against the working directory. setUpBeforeClass keeps
	 * whichever one exists in testDir, and every test passes it as the install directory.
	 */
	private static String testDir1 = "test/";
	private static String testDir2 = "unitTests/";
	private static File testDir;
	
	/**
	 * These names go to the action's String constructor. install looks for them at <install
	 * dir>/sscmweb/conf/<name>, so the data files sit under testDir/sscmweb/conf.
	 */
	private static String validProps = "sscmweb.properties";
	private static String invalidProps = "sscmweb.invalid.properties";
	private static String partialProps = "sscmweb.partial.properties";
	
	DummyInstallerProxy dip = null;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// The test data lives in one of two directories, depending on
		// where the tests are run from
		testDir = new File(testDir1);
		if (!testDir.exists())
		{
			testDir = new File(testDir2);
			if (!testDir.exists())
			{
				// Failing here stops the class before any test runs, since every install path
				// below is built from testDir.
				Assert.fail("Could not find a either of the test directories.");
			}
		}
	}

	/**
	 * The registry cases read the port from the Windows registry, so every case runs the Windows
	 * branch.
	 */
	@Before
	public void setUp() throws Exception {
		SpIACommon.setOS(SpIACommon.OSType.windows);
	}

	@After
	public void tearDown() throws Exception {
		// Clears the OS override so neither the forced Windows setting nor the Linux switch in the
		// conf-file test carries past this test.
		SpIACommon.setOS(null);
	}

	@Test
	public void testInstall_ExistingProperties_Valid()
	{
		String expectedHost = "buildhost.example";
		String expectedScmPort = "4901";
		String expectedHttpPort = "1234";
		String expectedHttpsPort = "5678";
		
		dip = new DummyInstallerProxy();

		// Both features are chosen and the server port is 4902, yet the file's values must win. A
		// load that reads any key skips every fallback, so neither 4902 nor the registry's 4903
		// can appear.
		dip.setVariable("$CHOSEN_FEATURE_LIST$", "SCMWeb, SCMServer");
		dip.setVariable("$USER_INSTALL_DIR$", testDir.getAbsolutePath());
		dip.setVariable("$APPLICATION_DIR_1$", testDir.getAbsolutePath());
		dip.setVariable("$SCM_SERVER_PORT$", "4902");
		dip.setVariable("$SERVER_PORT_1$", "4902");

		SpIACommon.setRegistrySCM(dip, "SCM Server", "ServerPort", "4903");

		SpSCMLoadSCMWebSettings sc = new SpSCMLoadSCMWebSettings(validProps);
		
		// An InstallException is only printed here, so the assertions still run and report what
		// went wrong.
		try
		{
			sc.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
		}
		
		Assert.assertEquals(expectedHost, SpIACommon.getVariable(dip, "$SCMWEB_SCMHOST_DEFAULT$"));
		Assert.assertEquals(expectedScmPort, SpIACommon.getVariable(dip, "$SCMWEB_SCMPORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTP_PORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpsPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTPS_PORT_DEFAULT$"));
	}
	
	@Test
	public void testInstall_ExistingPropertiesInstallingInstalled()
	{
		String expectedHost = "localhost";
		String expectedScmPort = "4900";
		String expectedHttpPort = "1234";
		String expectedHttpsPort = "8443";
		
		dip = new DummyInstallerProxy();

		dip.setVariable("$CHOSEN_FEATURE_LIST$", "SCMWeb, SCMServer");
		dip.setVariable("$USER_INSTALL_DIR$", testDir.getAbsolutePath());
		dip.setVariable("$APPLICATION_DIR_1$", testDir.getAbsolutePath());
		dip.setVariable("$SCM_SERVER_PORT$", "4902");
		dip.setVariable("$SERVER_PORT_1$", "4902");

		SpIACommon.setRegistrySCM(dip, "SCM Server", "ServerPort", "4903");

		// This file yields only some keys. One value read makes loadProperties return true, so the
		// fallbacks are skipped even with the server chosen at 4902. The fields missing from the
		// file keep their defaults: localhost, 4900 and 8443.
		SpSCMLoadSCMWebSettings sc = new SpSCMLoadSCMWebSettings(partialProps);
		
		try
		{
			sc.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
		}
		
		Assert.assertEquals(expectedHost, SpIACommon.getVariable(dip, "$SCMWEB_SCMHOST_DEFAULT$"));
		Assert.assertEquals(expectedScmPort, SpIACommon.getVariable(dip, "$SCMWEB_SCMPORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTP_PORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpsPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTPS_PORT_DEFAULT$"));
	}
	
	@Test
	public void testInstall_BadPropertiesInstallingInstalled()
	{
		String expectedHost = "localhost";
		String expectedScmPort = "4902";
		String expectedHttpPort = "8090";
		String expectedHttpsPort = "8443";
		
		dip = new DummyInstallerProxy();

		dip.setVariable("$CHOSEN_FEATURE_LIST$", "SCMWeb, SCMServer");
		dip.setVariable("$USER_INSTALL_DIR$", testDir.getAbsolutePath());
		dip.setVariable("$APPLICATION_DIR_1$", testDir.getAbsolutePath());
		dip.setVariable("$SCM_SERVER_PORT$", "4902");
		dip.setVariable("$SERVER_PORT_1$", "4902");

		SpIACommon.setRegistrySCM(dip, "SCM Server", "ServerPort", "4903");

		// No key in this file gives a value, so loadProperties returns false. With SCMServer
		// chosen, the Windows branch takes $SCM_SERVER_PORT$ (4902) instead of the registry's
		// 4903. The HTTP ports stay at 8090 and 8443.
		SpSCMLoadSCMWebSettings sc = new SpSCMLoadSCMWebSettings(invalidProps);
		
		try
		{
			sc.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
		}
		
		Assert.assertEquals(expectedHost, SpIACommon.getVariable(dip, "$SCMWEB_SCMHOST_DEFAULT$"));
		Assert.assertEquals(expectedScmPort, SpIACommon.getVariable(dip, "$SCMWEB_SCMPORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTP_PORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpsPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTPS_PORT_DEFAULT$"));
	}
	
	@Test
	public void testInstall_BadPropertiesNotInstallingInstalled()
	{
		String expectedHost = "localhost";
		String expectedScmPort = "4903";
		String expectedHttpPort = "8090";
		String expectedHttpsPort = "8443";
		
		dip = new DummyInstallerProxy();

		// SCMWeb is chosen alone and the file is unusable, so the SCM port falls through to the
		// registry read and should be 4903.
		dip.setVariable("$CHOSEN_FEATURE_LIST$", "SCMWeb");
		dip.setVariable("$USER_INSTALL_DIR$", testDir.getAbsolutePath());
		dip.setVariable("$APPLICATION_DIR_1$", testDir.getAbsolutePath());
		dip.setVariable("$SCM_SERVER_PORT$", "4902");
		dip.setVariable("$SERVER_PORT_1$", "4902");

		SpIACommon.setRegistrySCM(dip, "SCM Server", "ServerPort", "4903");

		SpSCMLoadSCMWebSettings sc = new SpSCMLoadSCMWebSettings(invalidProps);
		
		try
		{
			sc.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
		}
		
		Assert.assertEquals(expectedHost, SpIACommon.getVariable(dip, "$SCMWEB_SCMHOST_DEFAULT$"));
		Assert.assertEquals(expectedScmPort, SpIACommon.getVariable(dip, "$SCMWEB_SCMPORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTP_PORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpsPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTPS_PORT_DEFAULT$"));
	}
	
	@Test
	public void testInstall_BadPropertiesNotInstallingNotInstalled()
	{
		String expectedHost = "localhost";
		String expectedScmPort = "4900";
		String expectedHttpPort = "8090";
		String expectedHttpsPort = "8443";
		
		dip = new DummyInstallerProxy();

		dip.setVariable("$CHOSEN_FEATURE_LIST$", "SCMWeb");
		dip.setVariable("$USER_INSTALL_DIR$", testDir.getAbsolutePath());
		dip.setVariable("$APPLICATION_DIR_1$", testDir.getAbsolutePath());
		dip.setVariable("$SCM_SERVER_PORT$", "4902");
		dip.setVariable("$SERVER_PORT_1$", "4902");

		// No registry port is set in this test. The expected 4900 is the field default, left in
		// place on the branch that logs that no pre-conditions were met.
		SpSCMLoadSCMWebSettings sc = new SpSCMLoadSCMWebSettings(invalidProps);
		
		try
		{
			sc.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
		}
		
		Assert.assertEquals(expectedHost, SpIACommon.getVariable(dip, "$SCMWEB_SCMHOST_DEFAULT$"));
		Assert.assertEquals(expectedScmPort, SpIACommon.getVariable(dip, "$SCMWEB_SCMPORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTP_PORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpsPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTPS_PORT_DEFAULT$"));
	}
	
	@Test
	public void testInstall_NoPropertiesNotInstallingNotInstalled()
	{
		String expectedHost = "localhost";
		String expectedScmPort = "4900";
		String expectedHttpPort = "8090";
		String expectedHttpsPort = "8443";
		
		dip = new DummyInstallerProxy();

		dip.setVariable("$CHOSEN_FEATURE_LIST$", "SCMWeb");
		// The trailing asdf names a directory that does not exist. confFile.exists() is then false
		// and loadProperties is never called, so the outcome matches the unreadable-file case
		// above.
		dip.setVariable("$USER_INSTALL_DIR$", testDir.getAbsolutePath()+"asdf");
		dip.setVariable("$APPLICATION_DIR_1$", testDir.getAbsolutePath()+"asdf");
		dip.setVariable("$SCM_SERVER_PORT$", "4902");
		dip.setVariable("$SERVER_PORT_1$", "4902");

		SpSCMLoadSCMWebSettings sc = new SpSCMLoadSCMWebSettings(invalidProps);
		
		try
		{
			sc.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
		}
		
		Assert.assertEquals(expectedHost, SpIACommon.getVariable(dip, "$SCMWEB_SCMHOST_DEFAULT$"));
		Assert.assertEquals(expectedScmPort, SpIACommon.getVariable(dip, "$SCMWEB_SCMPORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTP_PORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpsPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTPS_PORT_DEFAULT$"));
	}
	
	@Test
	public void testInstall_NotInstallingSCMWeb()
	{
		String expectedHost = "";
		String expectedScmPort = "";
		String expectedHttpPort = "";
		String expectedHttpsPort = "";
		
		dip = new DummyInstallerProxy();

		// Without SCMWeb in the feature list, install writes none of the four variables, and the
		// test expects an empty string for each.
		dip.setVariable("$CHOSEN_FEATURE_LIST$", "SCMServer");
		dip.setVariable("$USER_INSTALL_DIR$", testDir.getAbsolutePath()+"asdf");
		dip.setVariable("$APPLICATION_DIR_1$", testDir.getAbsolutePath()+"asdf");
		dip.setVariable("$SCM_SERVER_PORT$", "4902");
		dip.setVariable("$SERVER_PORT_1$", "4902");

		SpSCMLoadSCMWebSettings sc = new SpSCMLoadSCMWebSettings(invalidProps);
		
		try
		{
			sc.install(dip);
		} catch (InstallException e) {
			e.printStackTrace();
		}
		
		Assert.assertEquals(expectedHost, SpIACommon.getVariable(dip, "$SCMWEB_SCMHOST_DEFAULT$"));
		Assert.assertEquals(expectedScmPort, SpIACommon.getVariable(dip, "$SCMWEB_SCMPORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTP_PORT_DEFAULT$"));
		Assert.assertEquals(expectedHttpsPort, SpIACommon.getVariable(dip, "$SCMWEB_HTTPS_PORT_DEFAULT$"));
	}

	/** Off Windows, with no server chosen, the SCM port comes from the conf file, which quotes it. */
	@Test
	public void testInstall_QuotedConfPortNotInstalling() throws Exception
	{
		// Overrides the Windows setting from setUp so that install takes the non-Windows path,
		// which reads $APPLICATION_DIR_1$ and, with no server chosen, the conf file.
		SpIACommon.setOS(SpIACommon.OSType.linux);
		File conf = File.createTempFile("spscm", ".conf");
		conf.deleteOnExit();
		// install strips single quotes from the ServerPort value it gets back from readConfFile,
		// so the quoted port in this line is expected to come out as plain 4933.
		Files.write(conf.toPath(), Arrays.asList("ServerPort:'4933'"));
		// The String constructor leaves the static CONF_PATH alone, and only the no-argument
		// constructor sets it. Reflection therefore points it at the temp file. Because the field
		// is static, that path stays set for any later test in the same run.
		Field confPath = SpSCMLoadSCMWebSettings.class.getDeclaredField("CONF_PATH");
		confPath.setAccessible(true);
		confPath.set(null, conf.getPath());

		dip = new DummyInstallerProxy();
		dip.setVariable("$CHOSEN_FEATURE_LIST$", "SCMWeb");
		// $SERVER_PORT_1$ is left unset and the install directory does not exist. A 4933 result
		// can therefore only come from the conf file.
		dip.setVariable("$APPLICATION_DIR_1$", testDir.getAbsolutePath()+"asdf");

		new SpSCMLoadSCMWebSettings(invalidProps).install(dip);

		Assert.assertEquals("4933", SpIACommon.getVariable(dip, "$SCMWEB_SCMPORT_DEFAULT$"));
	}
}
