package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The previous install is read with reg query, which the build answers from the registry file
 * named by REGISTRY_FILE; each test writes that file.
 */
public class TTInstallerSettingsTest {

	private static final String TT_SERVER = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Zenribex Software\\TestTrack Pro\\TestTrack Server";

	private DummyInstallerProxy dip;
	/**
	 * The REGISTRY_FILE environment variable must be set. new File(null) throws
	 * NullPointerException, so every test in the class fails without it.
	 */
	private File registry = new File(System.getenv("REGISTRY_FILE"));

	@Before
	public void setUp() throws Exception {
		SpIACommon.setOS(SpIACommon.OSType.windows);
		// Architecture and OS are static in SpIACommon, and tearDown resets both.
		SpIACommon.setOSArch(SpIACommon.OSArch.x64);
		dip = new DummyInstallerProxy();
		// These are preset to "", which is what the installer gives for an unset variable.
		for (String name : new String[] { "PROD_NAME", "COMPANY_NAME", "PROGRAMS_DIR_32", "PROGRAMS_DIR_64", "TTP_VERSION", "CLIENT_ONLY" }) {
			dip.setVariable(name, "");
		}
	}

	@After
	public void tearDown() throws Exception {
		SpIACommon.setOS(null);
		SpIACommon.setOSArch(null);
		// Deleting the file stops one test's registry values from carrying into the next.
		registry.delete();
	}

	/**
	 * Each line is tab-separated: key path, value name, type and data. mkdirs creates the file's
	 * folder when it does not exist yet.
	 */
	private void install(String... registryLines) throws IOException, InstallException {
		registry.getParentFile().mkdirs();
		Files.write(registry.toPath(), Arrays.asList(registryLines));
		new TTInstallerSettings().install(dip);
	}

	@Test
	public void testServerPort() throws Exception {
		// REG_DWORD data is given in decimal and read back unchanged: 5099 stays 5099.
		install(TT_SERVER + "\tServerPort\tREG_DWORD\t5099");
		Assert.assertEquals("5099", SpIACommon.getVariable(dip, "$SERVER_PORT_DF$"));
	}

	/** The system Path is a REG_EXPAND_SZ value. */
	@Test
	public void testAppDirInExpandSzPath() throws Exception {
		// The Path holds %TTPRO_APPDIR% unexpanded, and that is enough for the check to report
		// true.
		install("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\tPath\tREG_EXPAND_SZ\t%SystemRoot%;%TTPRO_APPDIR%");
		Assert.assertEquals("true", SpIACommon.getVariable(dip, "$APPDIR_IN_PATH$"));
	}

	/** Without a CGI folder, the license server's web server is told from its HTML folder. */
	@Test
	public void testLicenseServerWebServerFromHtmlDir() throws Exception {
		install("HKEY_LOCAL_MACHINE\\SOFTWARE\\Zenribex Software\\License Server\\License Server CGI\tDirectoryHTMLFiles\tREG_SZ\tC:\\inetpub\\wwwroot\\lsweb");
		Assert.assertEquals("IIS", SpIACommon.getVariable(dip, "$LSWEB_CONF$"));
	}

	/** A Wise-style Install key keeps its VS add-in choice. */
	@Test
	public void testWiseInstallKeyVSAddin() throws Exception {
		install("HKEY_LOCAL_MACHINE\\SOFTWARE\\Zenribex Software\\TestTrack Pro\tInstall\tREG_SZ\tB,AEH,V",
				"HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\VisualStudio\\14.0\tInstallDir\tREG_SZ\tC:\\VS14\\");
		Assert.assertEquals("true", SpIACommon.getVariable(dip, "$ENABLE_VS_CHECKBOX$"));
		Assert.assertEquals("true", SpIACommon.getVariable(dip, "$ENABLE_VS_ADDIN$"));
	}

	/** A cgi-bin value of just "/ttcgi.exe" leaves an empty CGI folder and the rest is still read. */
	@Test
	public void testCgiAtRoot() throws Exception {
		install(TT_SERVER + "\tcgi-bin\tREG_SZ\t/ttcgi.exe", TT_SERVER + "\tServerPort\tREG_DWORD\t5099");
		Assert.assertEquals("5099", SpIACommon.getVariable(dip, "$SERVER_PORT_DF$"));
	}
}
