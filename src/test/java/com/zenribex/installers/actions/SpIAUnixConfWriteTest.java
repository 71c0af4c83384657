/*
 * Tests that SpIAUnixConfWrite sets one key:value line in a Unix conf file and stores the key's
 * old value in CONF_PREV_VALUE. setUp makes a temp file and sets CONF_PATH, CONF_KEYNAME and
 * CONF_VALUE, and each test then fills or deletes that file before install.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SpIAUnixConfWriteTest {

	private DummyInstallerProxy dip;
	private File conf;

	@Before
	public void setUp() throws Exception {
		conf = File.createTempFile("spscm", ".conf");
		conf.deleteOnExit();
		dip = new DummyInstallerProxy();
		dip.setVariable("CONF_PATH", conf.getPath());
		dip.setVariable("CONF_KEYNAME", "ServerPort");
		dip.setVariable("CONF_VALUE", "4901");
	}

	@Test
	public void testInstall() throws Exception {
		// ServerPort should change from 4900 to 4901 while the LogDirectory line stays.
		Files.write(conf.toPath(), Arrays.asList("ServerPort:4900", "LogDirectory:/var/log"));
		new SpIAUnixConfWrite().install(dip);
		List<String> lines = Files.readAllLines(conf.toPath());
		Assert.assertTrue(lines.contains("ServerPort:4901"));
		Assert.assertTrue(lines.contains("LogDirectory:/var/log"));
		// The previous value is the text after the colon in the old line.
		Assert.assertEquals("4900", SpIACommon.getVariable(dip, "$CONF_PREV_VALUE$"));
	}

	/** A missing file is created, and there is no previous value. */
	@Test
	public void testMissingFile() throws Exception {
		// Deleted so install meets a missing path; the new file then holds only the one written
		// line and the previous value is empty.
		conf.delete();
		new SpIAUnixConfWrite().install(dip);
		Assert.assertEquals(Arrays.asList("ServerPort:4901"), Files.readAllLines(conf.toPath()));
		Assert.assertEquals("", SpIACommon.getVariable(dip, "$CONF_PREV_VALUE$"));
	}
}
