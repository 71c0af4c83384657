/*
 * Tests the IMPORTANT_INFO text that TTImportantInformation builds from setup exit codes and
 * previous license server folders. setUp blanks every exit code and folder variable, so each test
 * sets only what it checks, and install() runs the action and returns the text.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TTImportantInformationTest {

	private DummyInstallerProxy dip;

	@Before
	public void setUp() throws Exception {
		dip = new DummyInstallerProxy();
		// The installer answers "" for the exit codes of programs that did not run.
		for (String name : new String[] { "MSVC_15_32_EXIT_CODE", "MSVC_15_64_EXIT_CODE", "DOTNET35SETUP_EXITCODE",
				"DOTNET45SETUP_EXITCODE", "TTADDINS_EXITCODE", "TT_OUTLOOK_ADDIN_EXITCODE", "PREV_LS_DIR", "PREV_LS64_DIR" }) {
			dip.setVariable(name, "");
		}
	}

	private String install() throws InstallException {
		new TTImportantInformation().install(dip);
		return SpIACommon.getVariable(dip, "$IMPORTANT_INFO$");
	}

	@Test
	public void testFailedRedistributable() throws Exception {
		dip.setVariable("MSVC_15_64_EXIT_CODE", "1603");
		// 1603 is expected to be reported as a 64-bit failure, quoting the code in brackets.
		Assert.assertTrue(install().contains("64-bit installation failed and returned error code [1603]"));
	}

	/** 3010 (reboot needed) is success, so nothing is shown. */
	@Test
	public void testRebootExitCodeIsNoMessage() throws Exception {
		dip.setVariable("MSVC_15_32_EXIT_CODE", "3010");
		dip.setVariable("DOTNET45SETUP_EXITCODE", "3010");
		// 3010 for two setups, with every other code blank, gives an empty text.
		Assert.assertEquals("", install());
	}

	/** A feature list that starts with LSServer selects it too. */
	@Test
	public void testLicenseServerUpgradeNotice() throws Exception {
		// PREV_LS_DIR holds a Program Files (x86) path while PREV_LS64_DIR stays blank from setUp;
		// with INSTALL_64BIT set, the upgrade notice is expected.
		dip.setVariable("INSTALL_64BIT", "1");
		dip.setVariable("CHOSEN_INSTALL_FEATURE_LIST", "LSServer,TTServer");
		dip.setVariable("PREV_LS_DIR", "C:\\Program Files (x86)\\License Server");
		Assert.assertTrue(install().contains("64-Bit License Server Upgrade"));
	}
}
