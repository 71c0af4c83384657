/*
 * Tests that the SPLSWrite action rewrites the license server conf file from the proxy's feature
 * list, port and HTML folder, and that a missing file is reported through a variable instead. Each
 * test builds its own proxy, loads the class by name, casts it to CustomCodeAction and calls
 * install, then checks the file or the proxy.
 */
package com.zenribex.installers;

import com.zerog.ia.api.pub.CustomCodeAction;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/** SPLSWrite is in the default package, so it is loaded by name, as the installer loads it. */
public class SPLSWriteTest {

	@Test
	public void testInstall() throws Exception {
		File conf = File.createTempFile("splicsvr", ".conf");
		conf.deleteOnExit();
		// The conf starts with port 5100 and a DBName line that install is expected to leave as it
		// is.
		Files.write(conf.toPath(), Arrays.asList("ServerPort:5100", "DBName:licenses"));
		DummyInstallerProxy dip = new DummyInstallerProxy();
		dip.setVariable("LS_CONF_PATH", conf.getPath());
		// A list that starts with LSCGI selects it too.
		dip.setVariable("CHOSEN_INSTALL_FEATURE_LIST", "LSCGI,LSServer");
		dip.setVariable("LSSERVER_PORT_1", "5200");
		// The folder is given without a trailing slash, and the assertion below expects
		// DirectoryHTMLFiles to end with one.
		dip.setVariable("LS_HTML_DIR_1", "/var/www/lsweb");

		((CustomCodeAction) Class.forName("SPLSWrite").newInstance()).install(dip);

		List<String> lines = Files.readAllLines(conf.toPath());
		Assert.assertTrue(lines.contains("ServerPort:5200"));
		// The port and the reboot port both take the new value, 5200.
		Assert.assertTrue(lines.contains("RebootServerPort:5200"));
		Assert.assertTrue(lines.contains("DBName:licenses"));
		Assert.assertTrue(lines.contains("DirectoryHTMLFiles:/var/www/lsweb/"));
	}

	@Test
	public void testMissingConf() throws Exception {
		DummyInstallerProxy dip = new DummyInstallerProxy();
		dip.setVariable("LS_CONF_PATH", "/nonexistent/splicsvr.conf");
		dip.setVariable("CHOSEN_INSTALL_FEATURE_LIST", "LSServer");

		((CustomCodeAction) Class.forName("SPLSWrite").newInstance()).install(dip);

		// The recorded exception text is expected to name the file that could not be read.
		Assert.assertTrue(SpIACommon.getVariable(dip, "$CONF_READ_EXCEPTION$").contains("splicsvr.conf"));
	}
}
