/*
 * Tests reading string values from the Windows registry through WinRegistry.readString, with a
 * KEY_WOW64 flag choosing the 32-bit or 64-bit view. The 32-bit and 64-bit tests read the same key
 * and value name but expect different DLL names, so they check that the flag really switches
 * views. Each test returns early off Windows. The setup and teardown hooks are empty.
 */
package com.zenribex.installers.registry;

import com.zenribex.installers.SpIACommon;

import java.lang.reflect.InvocationTargetException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

public class WinRegistryTest {

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void read32BitRegistry(){
	    // Returning instead of skipping makes the test report as passed on other systems.
	    if (SpIACommon.getOS() != SpIACommon.OSType.windows) { return; } // only run on Windows
		// The caught exceptions are only printed, so a failed read leaves this text in place and
		// the assertion message shows "unset".
		String s = "unset";
		try {
			s = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, "SOFTWARE\\Zenribex Software\\Surround SCM\\Scci","SCCServerPath",WinRegistry.KEY_WOW64_32KEY);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The DLL names differ, so the views stay apart: a value ending in "Surround SCM SCCI
		// 64.dll" fails here because its tail is " 64.dll".
		Assert.assertTrue(String.format("Read 32-bit registry and result was not as expected. Expected to end with 'Surround SCM SCCI.dll', actually was: '%s'",s),s.endsWith("Surround SCM SCCI.dll"));
	}

	@Test
	public void read64BitRegistry(){
	    if (SpIACommon.getOS() != SpIACommon.OSType.windows) { return; } // only run on Windows
		String s = "unset";
		try {
			// Same key and value name as the 32-bit test; only the view flag differs.
			s = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, "SOFTWARE\\Zenribex Software\\Surround SCM\\Scci","SCCServerPath",WinRegistry.KEY_WOW64_64KEY);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Assert.assertTrue(String.format("Read 64-bit registry and result was not as expected. Expected to end with 'Surround SCM SCCI 64.dll', actually was: '%s'",s),s.endsWith("Surround SCM SCCI 64.dll"));
	}

	@Ignore
	@Test
	public void read32BitRegistry_No64Bit(){
	    // Ignored, so this runs on no platform; it also puts Wow6432Node in the path while passing
	    // the 32-bit flag.
	    if (SpIACommon.getOS() != SpIACommon.OSType.windows) { return; } // only run on Windows
		String s = "unset";
		try {
			s = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, "SOFTWARE\\Wow6432Node\\Zenribex Software\\Surround SCM\\SCM Proxy","MasterServerAddress",WinRegistry.KEY_WOW64_32KEY);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Assert.assertEquals("Read 64-bit registry and result was not as expected.","localhost",s);
	}

	@Test
	public void read32BitRegistry_DoesNotExist(){
	    if (SpIACommon.getOS() != SpIACommon.OSType.windows) { return; } // only run on Windows
		// Starts null, unlike the other tests, because null is the expected result.
		String s = null;
		try {
			// The test expects readString to return null for this missing key rather than throw.
			s = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, "SOFTWARE\\Wow6432Node\\Zenribex Software\\Surround SCM\\SCM Proxy Blob","MasterServerAddress",WinRegistry.KEY_WOW64_32KEY);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}

		// An exception fails the test, so a null here comes from the read itself.
		Assert.assertEquals("Expected the result to be null",null,s);
	}

}
