/*
 * Tests that SpKDE4Config fills the KDE4 library, services and icon default folders on Linux and
 * leaves them empty on another OS. Each test forces the OS type through SpIACommon.setOS, and
 * tearDown clears it so the forced value does not carry into other tests.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/** kde4-config answers the folders under /usr here. */
public class SpKDE4ConfigTest {

	private DummyInstallerProxy dip = new DummyInstallerProxy();

	@After
	public void tearDown() throws Exception {
		SpIACommon.setOS(null);
	}

	@Test
	public void testInstall() throws Exception {
		SpIACommon.setOS(SpIACommon.OSType.linux);
		new SpKDE4Config().install(dip);
		Assert.assertEquals("/usr/lib/kde4", SpIACommon.getVariable(dip, "$KDE4PATH_LIB_DF$"));
		Assert.assertEquals("/usr/share/kde4/services", SpIACommon.getVariable(dip, "$KDE4PATH_SVC_DF$"));
		Assert.assertEquals("/usr/share/icons", SpIACommon.getVariable(dip, "$KDE4PATH_ICON_DF$"));
	}

	@Test
	public void testNotLinux() throws Exception {
		// With a Mac OS type no library folder is expected.
		SpIACommon.setOS(SpIACommon.OSType.mac);
		new SpKDE4Config().install(dip);
		Assert.assertEquals("", SpIACommon.getVariable(dip, "$KDE4PATH_LIB_DF$"));
	}
}
