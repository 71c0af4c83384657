package com.zenribex.installers.actions.scm;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class SpInstallerSettingsTest {

	private static final String SCM = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Zenribex Software\\Surround SCM";

	@After
	public void tearDown() throws Exception {
		SpIACommon.setOS(null);
	}

	/** A previous 64-bit install: its folder, ports and bitness become the defaults. */
	@Test
	public void testInstall() throws Exception {
		SpIACommon.setOS(SpIACommon.OSType.windows);
		DummyInstallerProxy dip = new DummyInstallerProxy();
		SpIACommon.setRegistry(dip, SCM, "Install32", "0");
		SpIACommon.setRegistry(dip, SCM, "Directory64", "C:\\Program Files\\SCM");
		SpIACommon.setRegistry(dip, SCM + "\\SCM Server", "ServerPort", Integer.valueOf(4901));

		new SpInstallerSettings().install(dip);

		Assert.assertEquals("true", SpIACommon.getVariable(dip, "$INSTALL_64BIT_DF$"));
		Assert.assertEquals("C:\\Program Files\\SCM", SpIACommon.getVariable(dip, "$PREV_SCM_DIR$"));
		Assert.assertEquals("4901", SpIACommon.getVariable(dip, "$DEFAULT_SCM_SERVER_PORT$"));
		Assert.assertEquals("0", SpIACommon.getVariable(dip, "$VS17_EXISTS$"));
		Assert.assertEquals("1", SpIACommon.getVariable(dip, "$INSTALL_MSVC$"));
	}
}
