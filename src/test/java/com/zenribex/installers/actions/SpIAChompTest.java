/*
 * Checks that SpIAChomp strips newline characters from each variable listed in CHOMP_LIST, using a
 * DummyInstallerProxy in place of a running installer.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * JUnit test cases for the {@link SpIAChomp} class.
 */
public class SpIAChompTest {

	DummyInstallerProxy dip = new DummyInstallerProxy();
	
	@Before
	public void setUp() throws Exception {
		// Each test gets a new proxy so variables set by earlier tests do not leak in.
		dip = new DummyInstallerProxy();
		SpIACommon.setVariable(dip, "COMMA_LIST_VAR", "$USER_INSTALL_FEATURE_LIST$");
	}

	@After
	public void tearDown() throws Exception {
	}
	
	/**
	 * Test the install method.
	 */
	@Test
	public void testInstallInstallerProxy()
	{
		SpIAChomp chompInstance = new SpIAChomp();
	
		// test removal of trailing new line chars
		SpIACommon.setVariable(dip, "CHOMP_LIST", "$EXECUTE_LIB32$,$EXECUTE_LIB64$");
		// Both values end in a newline; after install they should read "/usr/lib32" and
		// "/usr/lib", the expected strings below.
		SpIACommon.setVariable(dip, "EXECUTE_LIB32", "/usr/lib32\n");
		SpIACommon.setVariable(dip, "EXECUTE_LIB64", "/usr/lib\n");
		
		String found_lib1_expected = "/usr/lib32";
		String found_lib2_expected = "/usr/lib";
		
		try {
			chompInstance.install(dip);
		} catch (InstallException e) {
			// An InstallException fails the test with its text instead of propagating.
			Assert.fail(e.toString());
		}
		
		String found_lib1 = SpIACommon.getVariable(dip, "EXECUTE_LIB32");
		// The message prints both expected and actual values, so a failed comparison shows what
		// was left in the variable, such as a remaining trailing newline.
		Assert.assertTrue("Expected result (" + found_lib1_expected
				+ ") did not equal result(" + found_lib1 + ")",
				found_lib1_expected.equals(found_lib1));
		
		String found_lib2 = SpIACommon.getVariable(dip, "EXECUTE_LIB64");
		Assert.assertTrue("Expected result (" + found_lib2_expected
				+ ") did not equal result(" + found_lib2 + ")",
				found_lib2_expected.equals(found_lib2));
		
	} // end testInstallInstallerProxy
}
