/*
 * Tests reading and rewriting the license server CGI conf, whose lines are key:value pairs split
 * at the first colon. setUp writes a fresh file with two placeholders, one real host and a value
 * that contains a colon. The read tests check the _DF variables and the update tests check the
 * rewritten lines. For each key, update takes the installer variable first, then the file value,
 * then a default.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/** lscgiconf_read and lscgiconf_update on the license server CGI's conf file. */
public class lscgiconfTest {

	/**
	 * A new temp file for each test, so the update tests can overwrite it freely.
	 */
	private File conf;
	private DummyInstallerProxy dip;

	@Before
	public void setUp() throws Exception {
		conf = File.createTempFile("lscgi", ".conf");
		conf.deleteOnExit();
		// As shipped, with placeholders; a value may hold colons.
		Files.write(conf.toPath(), Arrays.asList("LicenseServerPort:%LICENSESERVERPORT%", "LicenseServerHost:lshost",
				"DateFormat:%DATEFORMAT%", "TimeFormat:%H:%M"));
		dip = new DummyInstallerProxy();
		// The only input both actions need: where the conf file is.
		dip.setVariable("LSCGI_CONF_PATH", conf.getPath());
	}

	@Test
	public void testRead() throws Exception {
		new lscgiconf_read().install(dip);
		// A placeholder reads as its default, so the port is 5100, while a real value such as
		// lshost is taken as written.
		Assert.assertEquals("5100", SpIACommon.getVariable(dip, "$LSCGI_PORT_DF$"));
		Assert.assertEquals("lshost", SpIACommon.getVariable(dip, "$LS_IP_ADDRESS_DF$"));
		Assert.assertEquals("%m/%d/%Y", SpIACommon.getVariable(dip, "$LS_CGI_DATE_FORMAT$"));
		// Only the first colon splits key from value, so %H:%M comes through whole.
		Assert.assertEquals("%H:%M", SpIACommon.getVariable(dip, "$LS_CGI_TIME_FORMAT$"));
	}

	@Test
	public void testReadMissingFile() throws Exception {
		dip.setVariable("LSCGI_CONF_PATH", "/nonexistent/lscgi.conf");
		new lscgiconf_read().install(dip);
		// A missing file throws nothing, and the port is left empty.
		Assert.assertEquals("", SpIACommon.getVariable(dip, "$LSCGI_PORT_DF$"));
	}

	/** The installer's values first, then the file's, then the defaults. */
	@Test
	public void testUpdate() throws Exception {
		// The installer value outranks the file's placeholder for the port.
		dip.setVariable("LSSERVER_PORT_1", "5200");
		new lscgiconf_update().install(dip);
		List<String> lines = Files.readAllLines(conf.toPath());
		Assert.assertTrue(lines.contains("LicenseServerPort:5200"));
		Assert.assertTrue(lines.contains("LicenseServerHost:lshost"));
		// On update the date placeholder becomes %d/%m/%Y, not the %m/%d/%Y that read reports.
		Assert.assertTrue(lines.contains("DateFormat:%d/%m/%Y"));
		Assert.assertTrue(lines.contains("TimeFormat:%H:%M"));
	}

	/** A conf file without the host key gets the default host, and the rest is still written. */
	@Test
	public void testUpdateWithoutHostKey() throws Exception {
		// Replaces the setUp file with the port line alone.
		Files.write(conf.toPath(), Arrays.asList("LicenseServerPort:%LICENSESERVERPORT%"));
		new lscgiconf_update().install(dip);
		List<String> lines = Files.readAllLines(conf.toPath());
		// The missing host key is added with 127.0.0.1. LSSERVER_PORT_1 is unset in this test, so
		// the port gets 5100.
		Assert.assertTrue(lines.contains("LicenseServerHost:127.0.0.1"));
		Assert.assertTrue(lines.contains("LicenseServerPort:5100"));
	}
}
