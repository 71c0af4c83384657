/*
 * Tests the two OS-age rules under an OS override and a temporary os.version. tearDown clears the
 * override so later tests see the real OS.
 */
package com.zenribex.installers.rules;

import com.zenribex.installers.SpIACommon;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/** SpIsOS2003OrOlder and SpIsOSVistaOrOlder; the Windows version is read once a run. */
public class SpIsOSOrOlderTest {

	@After
	public void tearDown() throws Exception {
		SpIACommon.setOS(null);
	}

	@Test
	public void testVista() throws Exception {
		SpIACommon.setOS(SpIACommon.OSType.windows);
		// The real os.version is saved so the finally block can restore it even when an assert
		// fails.
		String osVersion = System.getProperty("os.version");
		// With this value, the Vista rule is true and the 2003 rule is false.
		System.setProperty("os.version", "6.0");
		try {
			Assert.assertFalse(new SpIsOS2003OrOlder().evaluateRule());
			Assert.assertTrue(new SpIsOSVistaOrOlder().evaluateRule());
		} finally {
			System.setProperty("os.version", osVersion);
		}
	}

	@Test
	public void testNotWindows() throws Exception {
		SpIACommon.setOS(SpIACommon.OSType.linux);
		// Off Windows both rules are false, whatever the version.
		Assert.assertFalse(new SpIsOS2003OrOlder().evaluateRule());
		Assert.assertFalse(new SpIsOSVistaOrOlder().evaluateRule());
	}
}
