/*
 * Tests that OldVersionCheck finds the installed version, from the executable's file version on
 * Windows or from COMMAND_LINE's output elsewhere, compares it with the lowest supported one, and
 * sets COMPARE_VER_RESULT and OLD_TT_VERSION. Each test sets PLATFORM to pick the branch.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

public class OldVersionCheckTest {

	/** The fixture's file version, 2013.2.1.8, is supported. */
	@Test
	public void testInstallWindows() throws Exception {
		DummyInstallerProxy dip = new DummyInstallerProxy();
		dip.setVariable("PLATFORM", "win");
		dip.setVariable("EXECUTABLE_PATH", new File("unitTests/Surround SCM Client.exe").getAbsolutePath());
		new OldVersionCheck().install(dip);
		// 0 with an empty OLD_TT_VERSION: the fixture's version is accepted and no old version is
		// recorded.
		Assert.assertEquals("0", SpIACommon.getVariable(dip, "$COMPARE_VER_RESULT$"));
		Assert.assertEquals("", SpIACommon.getVariable(dip, "$OLD_TT_VERSION$"));
	}

	/** Elsewhere the command prints "Version x.y.z date"; 2011 is older than supported. */
	@Test
	public void testInstallOlderVersion() throws Exception {
		DummyInstallerProxy dip = new DummyInstallerProxy();
		dip.setVariable("PLATFORM", "mac");
		// echo prints the line the action parses; the version is the word after "Version".
		dip.setVariable("COMMAND_LINE", "echo Version 2011.1.0 Jan");
		new OldVersionCheck().install(dip);
		// -1 marks the found version as older than supported, and that version is kept for
		// display.
		Assert.assertEquals("-1", SpIACommon.getVariable(dip, "$COMPARE_VER_RESULT$"));
		Assert.assertEquals("2011.1.0", SpIACommon.getVariable(dip, "$OLD_TT_VERSION$"));
	}

	/** "Version x.y.z" with no date after it parses too. */
	@Test
	public void testVersionWithoutDate() throws Exception {
		DummyInstallerProxy dip = new DummyInstallerProxy();
		dip.setVariable("PLATFORM", "mac");
		// The same line ending right after the version must still yield it.
		dip.setVariable("COMMAND_LINE", "echo Version 2011.1.0");
		new OldVersionCheck().install(dip);
		Assert.assertEquals("2011.1.0", SpIACommon.getVariable(dip, "$OLD_TT_VERSION$"));
	}
}
