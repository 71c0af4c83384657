/*
 * Tests that TTClientWrite rewrites the client conf with the new application folder, the 64-bit
 * flag and, for a client-only install, the upgrade flag, keeping other lines. install() builds a
 * fresh conf and proxy in which only CLIENT_ONLY varies, runs the action and returns the file's
 * lines.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class TTClientWriteTest {

	private List<String> install(String clientOnly) throws Exception {
		File conf = File.createTempFile("ttclient", ".conf");
		conf.deleteOnExit();
		// The old folder line is to be replaced and ServerAddress kept.
		Files.write(conf.toPath(), Arrays.asList("ApplicationDirectory:/opt/old/", "ServerAddress:tthost"));
		DummyInstallerProxy dip = new DummyInstallerProxy();
		dip.setVariable("TTCLIENT_CONF_PATH", conf.getPath());
		dip.setVariable("CLIENT_ONLY", clientOnly);
		// Given without a trailing slash; the expected ApplicationDirectory line has one.
		dip.setVariable("APPLICATION_DIR_1", "/opt/tt");
		dip.setVariable("INSTALL_64BIT", "1");
		dip.setVariable("CLIENT_UPGRADE", "true");
		new TTClientWrite().install(dip);
		return Files.readAllLines(conf.toPath());
	}

	@Test
	public void testInstall() throws Exception {
		List<String> lines = install("true");
		Assert.assertTrue(lines.contains("ApplicationDirectory:/opt/tt/"));
		Assert.assertTrue(lines.contains("install64:1"));
		Assert.assertTrue(lines.contains("Upgrade:true"));
		Assert.assertTrue(lines.contains("ServerAddress:tthost"));
	}

	/** Upgrade is written by the client-only installer alone. */
	@Test
	public void testNotClientOnly() throws Exception {
		// With CLIENT_ONLY false no Upgrade:true line is expected, even though CLIENT_UPGRADE is
		// true.
		Assert.assertFalse(install("false").contains("Upgrade:true"));
	}
}
