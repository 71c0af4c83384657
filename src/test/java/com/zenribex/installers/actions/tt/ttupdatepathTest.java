/*
 * Tests whether the TestTrack folder and its 64bitLibs folder are already entries of the system
 * Path read from the registry. A variable set to "true" means the folder still has to be added.
 * setUp forces Windows, and tearDown clears the override so other tests see the real OS.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/** ttupdatepath and TTUpdatePath64BitLibs: is the folder on the system Path already? */
public class ttupdatepathTest {

	private DummyInstallerProxy dip;

	@Before
	public void setUp() throws Exception {
		// The OS override is shared state, and tearDown resets it.
		SpIACommon.setOS(SpIACommon.OSType.windows);
		dip = new DummyInstallerProxy();
		dip.setVariable("APPLICATION_DIR_1", "C:\\TT");
		// C:\TT appears only as the prefix of C:\TT\64bitLibs, not as an entry of its own.
		SpIACommon.setRegistry(dip, SpIACommon.REGISTRY_PATH_KEY, SpIACommon.REGISTRY_PATH_VALUE, "C:\\Windows;C:\\TT\\64bitLibs");
	}

	@After
	public void tearDown() throws Exception {
		SpIACommon.setOS(null);
	}

	@Test
	public void testInstall() throws Exception {
		new ttupdatepath().install(dip);
		new TTUpdatePath64BitLibs().install(dip);
		// C:\TT is not a whole entry, so it must be added ("true"). 64bitLibs is one, so it need
		// not be added ("false").
		Assert.assertEquals("true", SpIACommon.getVariable(dip, "$TTPRO_PATH_VAR$"));
		Assert.assertEquals("false", SpIACommon.getVariable(dip, "$TTPRO_64PATH_VAR$"));
	}

	/** Off Windows the Path cannot be read, so the folder is to be added. */
	@Test
	public void testNotWindows() throws Exception {
		// Overrides the Windows override from setUp for this test only.
		SpIACommon.setOS(SpIACommon.OSType.linux);
		new TTUpdatePath64BitLibs().install(dip);
		Assert.assertEquals("true", SpIACommon.getVariable(dip, "$TTPRO_64PATH_VAR$"));
	}
}
