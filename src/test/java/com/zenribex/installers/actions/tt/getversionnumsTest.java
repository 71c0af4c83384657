/*
 * Runs getversionnums on an empty proxy and checks that it fills both the TestTrack and the
 * License Server version variables with 2013.1.0.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import org.junit.Assert;
import org.junit.Test;

public class getversionnumsTest {

	@Test
	public void testInstall() throws Exception {
		DummyInstallerProxy dip = new DummyInstallerProxy();
		new getversionnums().install(dip);
		Assert.assertEquals("2013.1.0", SpIACommon.getVariable(dip, "$TTP_VERSION$"));
		Assert.assertEquals("2013.1.0", SpIACommon.getVariable(dip, "$LS_VERSION$"));
	}
}
