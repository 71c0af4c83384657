/*
 * Tests that msvc_errorcheck prints the redistributable's log to output only for a failing exit
 * code.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.TestCustomCode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class msvc_errorcheckTest {

	/**
	 * Writes a one-line log that holds an error, points the action at it and returns what
	 * install() printed while it ran.
	 */
	private String install(String exitCode) throws Exception {
		File log = File.createTempFile("msvc", ".log");
		log.deleteOnExit();
		Files.write(log.toPath(), Arrays.asList("Error 1603: fatal error during installation"));
		final DummyInstallerProxy dip = new DummyInstallerProxy();
		dip.setVariable("MSVC_EXIT_CODE", exitCode);
		dip.setVariable("MSVC_LOGPATH", log.getPath());
		return TestCustomCode.printed(() -> new msvc_errorcheck().install(dip));
	}

	/** A failed redistributable install prints its log. */
	@Test
	public void testInstall() throws Exception {
		Assert.assertTrue(install("1603").contains("Error 1603: fatal error"));
		// 3010 is not treated as a failure, so the log is not printed.
		Assert.assertFalse(install("3010").contains("Error 1603"));
	}
}
