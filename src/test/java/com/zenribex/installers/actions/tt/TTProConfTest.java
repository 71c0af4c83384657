/*
 * Tests that TTProConf turns an existing ttstudio conf into default variables and, without the
 * file, asks for the license server and defaults to 64-bit. setUp gives each test a fresh proxy
 * with CLIENT_ONLY false.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TTProConfTest {

	private DummyInstallerProxy dip;

	@Before
	public void setUp() throws Exception {
		dip = new DummyInstallerProxy();
		dip.setVariable("CLIENT_ONLY", "false");
	}

	@Test
	public void testInstall() throws Exception {
		File conf = File.createTempFile("ttstudio", ".conf");
		conf.deleteOnExit();
		// install64:0 should give INSTALL_32BIT_DF true, a license server address should hide the
		// connection panel, and FormsPath should give the HTML folder.
		Files.write(conf.toPath(), Arrays.asList("ApplicationDirectory:/var/lib/tt", "install64:0", "ServerPort:99",
				"LicenseServerAddress:lshost", "LicenseServerPort:5100", "FormsPath:/var/www/html/ttweb/"));
		dip.setVariable("TTPRO_CONF_PATH", conf.getPath());

		new TTProConf().install(dip);

		Assert.assertEquals("/var/lib/tt", SpIACommon.getVariable(dip, "$APPLICATION_DIR_DF$"));
		Assert.assertEquals("true", SpIACommon.getVariable(dip, "$INSTALL_32BIT_DF$"));
		Assert.assertEquals("99", SpIACommon.getVariable(dip, "$SERVER_PORT_DF$"));
		Assert.assertEquals("lshost", SpIACommon.getVariable(dip, "$TT_LS_ADDRESS$"));
		Assert.assertEquals("false", SpIACommon.getVariable(dip, "$B_SHOW_LSCONN$"));
		// "/var/www/html/ttweb/" loses its last folder, giving "/var/www/html".
		Assert.assertEquals("/var/www/html", SpIACommon.getVariable(dip, "$HTML_DIR_DF$"));
		// Finding a conf marks the install as not new.
		Assert.assertEquals("false", SpIACommon.getVariable(dip, "$NEW_INSTALL$"));
	}

	/** Without a conf file the user is asked for the license server. */
	@Test
	public void testMissingConf() throws Exception {
		dip.setVariable("TTPRO_CONF_PATH", "/nonexistent/ttstudio.conf");
		new TTProConf().install(dip);
		Assert.assertEquals("true", SpIACommon.getVariable(dip, "$B_SHOW_LSCONN$"));
		// With nothing read, the license server must be asked for and 64-bit is the default.
		Assert.assertEquals("true", SpIACommon.getVariable(dip, "$INSTALL_64BIT_DF$"));
	}
}
