package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zerog.ia.api.pub.Registry;

import org.junit.Assert;
import org.junit.Test;

/**
 * The Dummy proxy's registry cannot delete, so this one hands out the installer stand-in's
 * registry. The action runs once per process, so this is its only test.
 */
public class ttprevalidateTest {

	private static final String TT_HIVE = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Zenribex Software\\TestTrack Pro";
	private static final String OPEN_COMMAND = "HKEY_LOCAL_MACHINE\\Software\\Classes\\ttstudio\\shell\\open\\command";

	@Test
	public void testInstall() throws Exception {
		final Registry registry = new Registry(null);
		registry.setRegistryKeyValue(OPEN_COMMAND, "$", "ttstudio.exe %1");
		registry.setRegistryKeyValue(TT_HIVE + "\\InstallOptions", "EnableVS2010Addin", "1");
		// getService returns the same registry for every service class, so the action's reads and
		// deletes land on it.
		DummyInstallerProxy dip = new DummyInstallerProxy() {
			@Override
			public Object getService(Class serviceClass) {
				return registry;
			}
		};
		dip.setVariable("APPLICATION_DIR_1", "C:\\Program Files\\TT");
		// INSTALL_64BIT 1 sends the folder to Directory_64.
		dip.setVariable("INSTALL_64BIT", "1");

		new ttprevalidate().install(dip);

		Assert.assertEquals("C:\\Program Files\\TT", registry.getRegistryKeyValue(TT_HIVE, "Directory_64"));
		// The action removes both the add-in option and the open command.
		Assert.assertNull(registry.getRegistryKeyValue(TT_HIVE + "\\InstallOptions", "EnableVS2010Addin"));
		Assert.assertNull(registry.getRegistryKeyValue(OPEN_COMMAND, "$"));
	}
}
