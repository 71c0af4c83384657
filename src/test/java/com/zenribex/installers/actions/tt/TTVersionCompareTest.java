/*
 * Tests how TTVersionCompare reads the installed version and compares it with COMPARE_VERSION. On
 * win it reads a file version from EXECUTABLE_PATH; elsewhere it runs COMMAND_LINE and parses the
 * output. The result variable holds 0 for equal, 1 when the installed version is older, and -2
 * when the probe fails.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import java.io.File;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TTVersionCompareTest {

	private DummyInstallerProxy dip;

	@Before
	public void setUp() throws Exception {
		dip = new DummyInstallerProxy();
		// Set before every test. COMPARE_VERSION is the version the installed one is measured
		// against.
		dip.setVariable("UPDATE_VARS", "");
		dip.setVariable("COMPARE_VERSION", "2013.2.2");
	}

	/** The fixture's file version is 2013.2.1.8. */
	@Test
	public void testInstall() throws Exception {
		dip.setVariable("PLATFORM", "win");
		// A fixture resolved from the working directory, so the test must run from the project
		// root.
		dip.setVariable("EXECUTABLE_PATH", new File("unitTests/Surround SCM Client.exe").getAbsolutePath());
		new TTVersionCompare().install(dip);
		// The third parts compare 1 < 2, so 2013.2.1.8 is older than 2013.2.2 and the result is 1.
		Assert.assertEquals("1", SpIACommon.getVariable(dip, "$COMPARE_VER_RESULT$"));
		Assert.assertEquals("2013", SpIACommon.getVariable(dip, "$MAJOR_NUM$"));
		// The fourth part of the file version becomes the build number.
		Assert.assertEquals("8", SpIACommon.getVariable(dip, "$BUILD_NUM$"));
	}

	/** A probe that cannot run is an error, not an older install. */
	@Test
	public void testProbeCannotRun() throws Exception {
		dip.setVariable("PLATFORM", "linux");
		// A path that does not exist makes the probe fail to start.
		dip.setVariable("COMMAND_LINE", "/nonexistent/ttserver --version");
		new TTVersionCompare().install(dip);
		Assert.assertEquals("-2", SpIACommon.getVariable(dip, "$COMPARE_VER_RESULT$"));
		// After the failed probe MAJOR_NUM reads as empty, not as a parsed number.
		Assert.assertEquals("", SpIACommon.getVariable(dip, "$MAJOR_NUM$"));
	}

	/** "Version x.y.z" with nothing after it parses; a shorter installed version is older. */
	@Test
	public void testVersionForms() throws Exception {
		dip.setVariable("PLATFORM", "mac");
		// echo prints "Version 2013.2.2" with nothing after it, which equals COMPARE_VERSION and
		// gives 0.
		dip.setVariable("COMMAND_LINE", "echo Version 2013.2.2");
		new TTVersionCompare().install(dip);
		Assert.assertEquals("0", SpIACommon.getVariable(dip, "$COMPARE_VER_RESULT$"));
		// The same proxy is reused. 2013.2 has no third part and counts as older than 2013.2.2, so
		// the result is 1.
		dip.setVariable("COMMAND_LINE", "echo 2013.2");
		new TTVersionCompare().install(dip);
		Assert.assertEquals("1", SpIACommon.getVariable(dip, "$COMPARE_VER_RESULT$"));
	}
}
