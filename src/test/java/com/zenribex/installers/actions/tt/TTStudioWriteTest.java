/*
 * Runs TTStudioWrite.install on a temporary conf file that holds placeholders, then reads the file
 * back to check the values written. writeConf must run first: it creates the file and sets the
 * variables that a server install with the License Server leaves behind. The tests then set or
 * blank further variables to show which source wins for each key.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class TTStudioWriteTest {

	/**
	 * Set by writeConf and read back after install() rewrites the file in place.
	 */
	private File conf;
	private final DummyInstallerProxy dip = new DummyInstallerProxy();

	/** Writes the conf file and sets what a server install with the License Server sets. */
	private void writeConf(String... confLines) throws Exception {
		// A new temp file per call, deleted when the JVM exits.
		conf = File.createTempFile("ttstudio", ".conf");
		conf.deleteOnExit();
		Files.write(conf.toPath(), Arrays.asList(confLines));
		// TTPRO_CONF_PATH tells install() which file to rewrite. The other three mimic a
		// non-client install with both server features chosen.
		dip.setVariable("CLIENT_ONLY", "false");
		dip.setVariable("TTPRO_CONF_PATH", conf.getPath());
		dip.setVariable("CHOSEN_INSTALL_FEATURE_LIST", "TTServer,LSServer");
		dip.setVariable("B_SHOW_LSCONN", "false");
	}

	/** The shipped conf holds placeholders; the installer's choices and defaults replace them. */
	@Test
	public void testInstall() throws Exception {
		// SERVER_PORT_1 and IP_ADDRESS_1 are never set here, so those placeholders must fall back
		// to defaults.
		writeConf("ServerPort:$SERVER_PORT_1$", "RebootServerPort:$SERVER_PORT_1$",
				"ServerAddress:$IP_ADDRESS_1$", "FormsPath:$HTML_DIR_1$/ttweb/");
		dip.setVariable("APPLICATION_DIR_1", "/var/lib/tt");
		dip.setVariable("LSSERVER_PORT_1", "5200");
		dip.setVariable("HTML_DIR_1", "/var/www/html");

		new TTStudioWrite().install(dip);

		List<String> lines = Files.readAllLines(conf.toPath());
		// ApplicationDirectory is not in the conf, yet it is written, with a slash added after
		// /var/lib/tt.
		Assert.assertTrue(lines.contains("ApplicationDirectory:/var/lib/tt/"));
		// The unset SERVER_PORT_1 gives 1566.
		Assert.assertTrue(lines.contains("ServerPort:1566"));
		Assert.assertTrue(lines.contains("ServerAddress:localhost"));
		// The License Server lines are added although the conf had neither. The port comes from
		// LSSERVER_PORT_1.
		Assert.assertTrue(lines.contains("LicenseServerAddress:localhost"));
		Assert.assertTrue(lines.contains("LicenseServerPort:5200"));
		// LogDirectory and ServerName appear in neither the conf nor the variables, so they get
		// /var/log/ and Default.
		Assert.assertTrue(lines.contains("LogDirectory:/var/log/"));
		Assert.assertTrue(lines.contains("FormsPath:/var/www/html/ttweb/"));
		Assert.assertTrue(lines.contains("ServerName:Default"));
	}

	/** Keys missing from the conf fall back to defaults, the panel's address is kept, and inner slashes stay. */
	@Test
	public void testSparseConf() throws Exception {
		// The password ends in a slash so the assert below can show that only the trailing slash
		// is dropped.
		writeConf("ServerAddress:$IP_ADDRESS_1$", "DBPassword:pa/ss/");
		dip.setVariable("IP_ADDRESS_1", "tthost");
		// Empty values: the FormsPath assert below still expects /var/www/html, and ServerPort
		// still expects 1566.
		dip.setVariable("HTML_DIR_DF", "");
		dip.setVariable("LSSERVER_PORT_1", "");
		dip.setVariable("PLATFORM", "linux");

		new TTStudioWrite().install(dip);

		List<String> lines = Files.readAllLines(conf.toPath());
		Assert.assertTrue(lines.contains("ServerPort:1566"));
		Assert.assertTrue(lines.contains("ServerAddress:tthost"));
		Assert.assertTrue(lines.contains("FormsPath:/var/www/html/ttweb/"));
		// pa/ss/ becomes pa/ss: the inner slash stays.
		Assert.assertTrue(lines.contains("DBPassword:pa/ss"));
	}
}
