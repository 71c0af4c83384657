/*
 * Tests that the SPLicSvrConf action reads an existing license server conf file into default
 * variables on the proxy, and records a read error when the file is absent. The helper builds a
 * proxy with the conf path and a 64-bit flag, loads the class by name and runs install, so each
 * test only checks the variables afterwards.
 */
package com.zenribex.installers;

import com.zerog.ia.api.pub.CustomCodeAction;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/** SPLicSvrConf is in the default package, so it is loaded by name, as the installer loads it. */
public class SPLicSvrConfTest {

	/**
	 * Only LS_CONF_PATH and 64BIT_INSTALLER are set, so every other variable install reads is
	 * unset.
	 */
	private DummyInstallerProxy install(String confPath) throws Exception {
		DummyInstallerProxy dip = new DummyInstallerProxy();
		dip.setVariable("LS_CONF_PATH", confPath);
		dip.setVariable("64BIT_INSTALLER", "1");
		((CustomCodeAction) Class.forName("SPLicSvrConf").newInstance()).install(dip);
		return dip;
	}

	@Test
	public void testInstall() throws Exception {
		File conf = File.createTempFile("splicsvr", ".conf");
		conf.deleteOnExit();
		Files.write(conf.toPath(), Arrays.asList("ApplicationDirectory:/opt/ls", "ServerPort:5100", "DirectoryHTMLFiles:/var/www/lsweb/"));
		DummyInstallerProxy dip = install(conf.getPath());
		Assert.assertEquals("/opt/ls", SpIACommon.getVariable(dip, "$LSAPPLICATION_DIR_DF$"));
		Assert.assertEquals("/opt/ls", SpIACommon.getVariable(dip, "$PREV_LS_DIR$"));
		Assert.assertEquals("5100", SpIACommon.getVariable(dip, "$LSSERVER_PORT_DF$"));
		// The HTML default drops the last folder: "/var/www/lsweb/" gives "/var/www".
		Assert.assertEquals("/var/www", SpIACommon.getVariable(dip, "$LS_HTML_DIR_DF$"));
	}

	@Test
	public void testMissingConf() throws Exception {
		DummyInstallerProxy dip = install("/nonexistent/splicsvr.conf");
		Assert.assertTrue(SpIACommon.getVariable(dip, "$CONF_READ_EXCEPTION$").contains("splicsvr.conf"));
	}
}
