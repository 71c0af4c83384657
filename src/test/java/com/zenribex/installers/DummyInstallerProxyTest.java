/*
 * Checks that a value written through SpIARegistry with a DummyInstallerProxy reads back
 * unchanged. It then writes an SCM port through SpIACommon and, depending on the detected OS,
 * expects the read to throw NonfatalInstallException on non-Windows systems or to return "4900" on
 * Windows.
 */
package com.zenribex.installers;

import com.zerog.ia.api.pub.NonfatalInstallException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class DummyInstallerProxyTest {

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}
	
	/**
	 * Test the registry fakery of DummyInstallerProxy.
	 */
	@Test
	public void testRegistryToolFakery() {
		
		DummyInstallerProxy idp = new DummyInstallerProxy();
		
		SpIARegistry.getInstance(idp).setRegistryKey("Test", "Path", "This is a value");
		
		String s;
		// Reads through a fresh getInstance call on the same proxy, so the value must come back
		// from that proxy's registry map.
		s=SpIARegistry.getInstance(idp).readRegistry("Test", "Path");
		
		Assert.assertEquals("This is a value", s);
		
		final boolean isWin = (SpIACommon.getOS() == SpIACommon.OSType.windows);
		boolean threwException = false;
		SpIACommon.setRegistrySCM(idp, "SCM Server", "ServerPort", "4900");
		try {
			s=SpIACommon.readRegistrySCM(idp, "SCM Server", "ServerPort");
		} catch (NonfatalInstallException nfie) {
			// assertFalse with true always fails, so on Windows any exception ends the test here.
			if (isWin) Assert.assertFalse("Threw install exception on windows.", true);
			threwException = true;
		}
		
		if (!isWin) {
			// On non-Windows systems the test passes only if the read threw.
			Assert.assertTrue("Did not throw error on Unix?", threwException);
		} else {
			Assert.assertFalse("Threw error on windows?", threwException);
			Assert.assertEquals("4900", s);
		}
		
	}

}
