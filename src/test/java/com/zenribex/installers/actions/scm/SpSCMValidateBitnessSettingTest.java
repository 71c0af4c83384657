/*
 * Checks how SpSCMValidateBitnessSetting.install settles the INSTALL_32BIT and INSTALL_64BIT
 * variables, using a DummyInstallerProxy as the installer. Each test builds a table of input pairs
 * and expected output pairs, sets any default or OS architecture, then feeds every row through
 * testValue. The rows run in order on one proxy. Each row overwrites both inputs, so only the
 * default and architecture carry over from row to row.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpSCMValidateBitnessSettingTest 
{
	/**
	 * Rebuilt in setUp, so settings such as INSTALL_32BIT_DF last only for one test method.
	 */
	DummyInstallerProxy dip = null;
	SpSCMValidateBitnessSetting validateBitnessSetting;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
		dip = new DummyInstallerProxy();
		validateBitnessSetting = new SpSCMValidateBitnessSetting();
	}

	@After
	public void tearDown() throws Exception {
		// The OS architecture is held in SpIACommon rather than the proxy, so the x32 override
		// would otherwise leak into later tests.
		SpIACommon.setOSArch(null);		
	}

	@Test
	public void testInstall_AllValues_NoDefaults()
	{		
		// With no default set, the expected results match the "true" default table. For example,
		// both inputs "1" settle on 32-bit ("1","0").
		TestValue[] vals = new TestValue[] {
				new TestValue("0", "0", "1", "0"),
				new TestValue("0", "1", "0", "1"),
				new TestValue("1", "0", "1", "0"),
				new TestValue("1", "1", "1", "0"),
				new TestValue("", "", "1", "0"),
				new TestValue("", "0", "1", "0"),
				new TestValue("", "1", "0", "1"),
				new TestValue("0", "", "0", "1"),
				new TestValue("1", "", "1", "0"),
		};
		
		for(TestValue testValue : vals)
			testValue(testValue.input32, testValue.input64, testValue.expected32, testValue.expected64);		
	}
	
	@Test
	public void testInstall_AllValues_WithDefault64Bit()
	{		
		// With the 32-bit default off, conflicting inputs resolve toward 64-bit. Both "1" or both
		// empty give ("0","1"), but a single explicit choice such as ("1","0") is kept.
		TestValue[] vals = new TestValue[] {
				new TestValue("0", "0", "0", "1"),
				new TestValue("0", "1", "0", "1"),
				new TestValue("1", "0", "1", "0"),
				new TestValue("1", "1", "0", "1"),
				new TestValue("", "", "0", "1"),
				new TestValue("", "0", "1", "0"),
				new TestValue("", "1", "0", "1"),
				new TestValue("0", "", "0", "1"),
				new TestValue("1", "", "1", "0"),
		};
		
		// Toggle off 32Bit default
		dip.setVariable("INSTALL_32BIT_DF", "false");
		
		for(TestValue testValue : vals)
			testValue(testValue.input32, testValue.input64, testValue.expected32, testValue.expected64);		
	}
	@Test
	public void testInstall_AllValues_WithDefault32Bit()
	{		
		TestValue[] vals = new TestValue[] {
				new TestValue("0", "0", "1", "0"),
				new TestValue("0", "1", "0", "1"),
				new TestValue("1", "0", "1", "0"),
				new TestValue("1", "1", "1", "0"),
				new TestValue("", "", "1", "0"),
				new TestValue("", "0", "1", "0"),
				new TestValue("", "1", "0", "1"),
				new TestValue("0", "", "0", "1"),
				new TestValue("1", "", "1", "0"),
		};
			
		// Toggle on 32Bit default
		dip.setVariable("INSTALL_32BIT_DF", "true");
		
		for(TestValue testValue : vals)
			testValue(testValue.input32, testValue.input64, testValue.expected32, testValue.expected64);		
	}
	
	@Test
	public void testInstall_AllValues_WithDefault32BitOn32bit()
	{		
		// Set the OS to 32Bit
		SpIACommon.setOSArch(SpIACommon.OSArch.x32);
		
		// On a 32-bit OS every row expects ("1","0"), even an explicit 64-bit-only request.
		TestValue[] vals = new TestValue[] {
				new TestValue("0", "0", "1", "0"),
				new TestValue("0", "1", "1", "0"),
				new TestValue("1", "0", "1", "0"),
				new TestValue("1", "1", "1", "0"),
				new TestValue("", "", "1", "0"),
				new TestValue("", "0", "1", "0"),
				new TestValue("", "1", "1", "0"),
				new TestValue("0", "", "1", "0"),
				new TestValue("1", "", "1", "0"),
		};
				
		// Toggle on 32Bit default
		dip.setVariable("INSTALL_32BIT_DF", "true");
		
		for(TestValue testValue : vals)
			testValue(testValue.input32, testValue.input64, testValue.expected32, testValue.expected64);		
	}
		
	/**
	 * An empty-string input stands for an unset choice. For example, ("0","") expects ("0","1").
	 */
	public void testValue(String input32, String input64, String expected32, String expected64)
	{		
		dip.setVariable("INSTALL_32BIT", input32);
		dip.setVariable("INSTALL_64BIT", input64);
		
		String inputDescription = "32Bit: " + input32 + " 64Bit: " + input64;
		
		// Attempt Install.
		try 
		{
			validateBitnessSetting.install(dip);
		} 
		catch (InstallException e) 
		{			
			e.printStackTrace();
			// Asserting that true is false always fails, so any InstallException fails the test
			// with this message.
			Assert.assertFalse("Exception encountered...", true);
		}
		
		Assert.assertEquals("Invalid 32bit result for input [" + inputDescription + "]", expected32, dip.getVariable("INSTALL_32BIT"));
		Assert.assertEquals("Invalid 64bit result for input [" + inputDescription + "]", expected64, dip.getVariable("INSTALL_64BIT"));
	}
	
	
	/**
	 * Inner (non-static) class holding one row: two inputs and the two values expected afterward.
	 */
	private class TestValue
	{
		public String input32;
		public String input64;
		
		public String expected32;
		public String expected64;
		
		public TestValue(String input32, String input64, String expected32, String expected64)
		{
			this.input32 = input32;
			this.input64 = input64;
			this.expected32 = expected32;
			this.expected64 = expected64;
		}
	}
	
}
