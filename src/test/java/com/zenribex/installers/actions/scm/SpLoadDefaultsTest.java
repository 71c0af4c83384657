/*
 * Tests that SpLoadDefaults, on a forced x64 arch, overwrites an existing server port with 4900,
 * sets the 64-bit default to true and points USER_INSTALL_DIR at a variable reference. tearDown
 * clears the forced arch.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class SpLoadDefaultsTest {

	@After
	public void tearDown() throws Exception {
		SpIACommon.setOSArch(null);
	}

	/** Outside a silent install the defaults replace what is set. */
	@Test
	public void testInstall() throws Exception {
		SpIACommon.setOSArch(SpIACommon.OSArch.x64);
		DummyInstallerProxy dip = new DummyInstallerProxy();
		dip.setVariable("DEFAULT_SCM_SERVER_PORT", "1234");

		new SpLoadDefaults().install(dip);

		Assert.assertEquals("4900", SpIACommon.getVariable(dip, "$DEFAULT_SCM_SERVER_PORT$"));
		Assert.assertEquals("true", SpIACommon.getVariable(dip, "$INSTALL_64BIT_DF$"));
		// The value is the literal reference "$USER_INSTALL_DIR_32$", not a resolved path.
		Assert.assertEquals("$USER_INSTALL_DIR_32$", SpIACommon.getVariable(dip, "$USER_INSTALL_DIR$"));
	}
}
