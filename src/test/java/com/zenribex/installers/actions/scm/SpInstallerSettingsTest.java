package com.zenribex.installers.actions.scm;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zenribex.installers.TestCustomCode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class SpInstallerSettingsTest {

	private static final String SCM = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Zenribex Software\\Surround SCM";
	private static final String LS = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Zenribex Software\\License Server";
	/** The instances vswhere.exe lists (VSWHERE_INSTANCES). */
	private static final File VSWHERE_INSTANCES = new File(System.getenv("VSWHERE_INSTANCES"));

	/**
	 * Clears the OS override and the vswhere instances file, so the next test starts with no
	 * forced OS and no Visual Studio listed.
	 */
	@After
	public void tearDown() throws Exception {
		SpIACommon.setOS(null);
		VSWHERE_INSTANCES.delete();
	}

	/** A previous 64-bit install: its folder, ports and bitness become the defaults. */
	@Test
	public void testInstall() throws Exception {
		SpIACommon.setOS(SpIACommon.OSType.windows);
		DummyInstallerProxy dip = new DummyInstallerProxy();
		SpIACommon.setRegistry(dip, SCM, "Install32", "0");
		SpIACommon.setRegistry(dip, SCM, "Directory64", "C:\\Program Files\\SCM");
		// The port is stored as an Integer, yet it is read back below as the string "4901".
		SpIACommon.setRegistry(dip, SCM + "\\SCM Server", "ServerPort", Integer.valueOf(4901));

		new SpInstallerSettings().install(dip);

		Assert.assertEquals("true", SpIACommon.getVariable(dip, "$INSTALL_64BIT_DF$"));
		Assert.assertEquals("C:\\Program Files\\SCM", SpIACommon.getVariable(dip, "$PREV_SCM_DIR$"));
		Assert.assertEquals("4901", SpIACommon.getVariable(dip, "$DEFAULT_SCM_SERVER_PORT$"));
		// No instances file is written in this test, so no Visual Studio 2017 is found.
		Assert.assertEquals("0", SpIACommon.getVariable(dip, "$VS17_EXISTS$"));
		// No Visual C++ runtime entry is in the registry here, and that also asks for the runtime
		// install.
		Assert.assertEquals("1", SpIACommon.getVariable(dip, "$INSTALL_MSVC$"));
	}

	/** Runs the Windows branch on a registry holding the given key, name, value triples. */
	private DummyInstallerProxy install(String... registry) throws Exception {
		SpIACommon.setOS(SpIACommon.OSType.windows);
		DummyInstallerProxy dip = new DummyInstallerProxy();
		dip.setVariable("CHOSEN_INSTALL_FEATURE_LIST", "");
		// The arguments must come in whole triples; a count that is not a multiple of 3 runs past
		// the array end.
		for (int i = 0; i < registry.length; i += 3) {
			SpIACommon.setRegistry(dip, registry[i], registry[i + 1], registry[i + 2]);
		}
		new SpInstallerSettings().install(dip);
		return dip;
	}

	/** Visual Studio 2019, found by vswhere, counts for the VSIP integration. */
	@Test
	public void testVS2019ForVSIP() throws Exception {
		VSWHERE_INSTANCES.getParentFile().mkdirs();
		Files.write(VSWHERE_INSTANCES.toPath(), Arrays.asList("[{\"installationPath\": \""
				+ new File("unitTests/vswhereCmd/VS2017").getAbsolutePath() + "\", \"installationVersion\": \"16.11.1\"}]"));
		DummyInstallerProxy dip = install(SCM, "InstallerVersion", "4", SCM, "DoInstallVSIP", "1");
		Assert.assertEquals("1", SpIACommon.getVariable(dip, "$VS16_EXISTS$"));
		Assert.assertEquals("1", SpIACommon.getVariable(dip, "$INT_VSIP$"));
	}

	/** A previous 32-bit License Server is told apart from a 64-bit one. */
	@Test
	public void testPrevious32BitLicenseServer() throws Exception {
		DummyInstallerProxy dip = install(SCM, "Install32", "1", LS, "Directory", "C:\\LS32");
		Assert.assertEquals("C:\\LS32", SpIACommon.getVariable(dip, "$PREV_LS_DIR$"));
		// With the 32-bit flag set, the License Server folder goes to $PREV_LS_DIR$ only, and the
		// 64-bit variable stays empty.
		Assert.assertEquals("", SpIACommon.getVariable(dip, "$PREV_LS64_DIR$"));
	}

	/** Version 1's Install letters give feature ids as SpFind64BitFeatures takes them. */
	@Test
	public void testVersion1Features() throws Exception {
		DummyInstallerProxy dip = install(SCM, "InstallerVersion", "1", SCM, "Install", "AB");
		// Two Install letters give three feature ids, in this order.
		Assert.assertEquals("SCMClient,SCMServer,LSServer", SpIACommon.getVariable(dip, "$CHOSEN_FEATURE_LIST$"));
	}

	/** Only a Visual C++ runtime older than the one built against (8.0.56336) asks for the install. */
	@Test
	public void testMSVCVersion() throws Exception {
		String key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Installer\\UserData\\S-1-5-18\\Products\\b25099274a207264182f8181add555d0\\InstallProperties";
		// 8.0.50727.762 is below 8.0.56336, so the install is wanted; 9.0.30729.17 is above it, so
		// it is not.
		Assert.assertEquals("1", SpIACommon.getVariable(install(key, "DisplayVersion", "8.0.50727.762"), "$INSTALL_MSVC$"));
		Assert.assertEquals("0", SpIACommon.getVariable(install(key, "DisplayVersion", "9.0.30729.17"), "$INSTALL_MSVC$"));
	}

	/** An Apache service whose ImagePath is unquoted still gives the Apache folders. */
	@Test
	public void testUnquotedApacheImagePath() throws Exception {
		File root = TestCustomCode.createTempDir();
		new File(root, "bin").mkdir();
		new File(root, "bin/httpd.exe").createNewFile();
		DummyInstallerProxy dip = install(SCM, "InstallerVersion", "4", "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\Apache2.2",
				"ImagePath", root + "/bin/httpd.exe -k runservice");
		// htdocs sits beside bin, one level above httpd.exe, and is joined with a backslash.
		Assert.assertEquals(root + "\\htdocs", SpIACommon.getVariable(dip, "$APACHE_HTML_DIR$"));
	}
}
