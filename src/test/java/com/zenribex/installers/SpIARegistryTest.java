/*
 * Runs SpIARegistry.readSpecificRegistry against the live Windows registry through a test proxy
 * and checks both the returned string and what landed in the proxy's variable. Each test presets a
 * variable, reads one value from the 32-bit or 64-bit view of the same HKLM key, and compares the
 * result. The overwrite flag decides whether the preset is replaced (setVariable) or kept
 * (setUnsetVariable). Off Windows the tests pass without doing anything, and the positive cases
 * need that key and value to be present on the machine.
 */
package com.zenribex.installers;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SpIARegistryTest {
	// Dummy back-end to test pulling data from IA and returning values back to
	// IA (i.e., setVariable)

	DummyInstallerProxy dip;

	@Before
	public void Setup() {
		// A new proxy per test keeps variables set by one test out of the next, and getInstance
		// builds a fresh wrapper whenever its stored proxy is not equal to the one passed in.
		this.dip = new DummyInstallerProxy();
	}

	@After
	public void Teardown() {
		this.dip = null;
	}

	@Test
	public void testSpIARegistry_GetSpecificRegistry_32bit() {

		// the registry reader uses reg.exe, so only run this test on windows
		if (SpIACommon.getOS() == SpIACommon.OSType.windows) {

			String keyName = "SCCServerPath";
			String path;
			String regKey = "SOFTWARE\\Zenribex Software\\Surround SCM\\Scci";

			// x32 makes the query append /reg:32, so reg.exe reads the 32-bit registry view.
			SpIACommon.OSArch arch = SpIACommon.OSArch.x32;
			// The preset makes overwrite observable: with true it must be replaced by the registry
			// value, and with false it must survive.
			dip.setVariable("SCCI_32", "Set to a default value.");

			SpIARegistry spiar = SpIARegistry.getInstance(dip);
			path = spiar.readSpecificRegistry(
					SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, regKey, keyName,
					arch, "SCCI_32", true);

			// An empty string means no line of reg output matched the REG_<type> pattern, so the
			// value was not found in that view.
			Assert.assertTrue("32-bit SCCI path in the registry was blank?",
					!path.isEmpty());
			Assert.assertTrue(
					"32-bit SCCI Path did not end with 'Surround SCM SCCI.dll'? "
							+ path,
					path.endsWith("Surround SCM SCCI.dll"));
			// This holds only because overwrite is true and the read returned a non-empty value;
			// an empty read leaves the variable untouched.
			Assert.assertEquals(
					"Value stored in the installer proxy for the scci_path doesn't equal the path pulled from the registry.",
					path, SpIACommon.getVariable(dip, "SCCI_32"));
		}
	}

	@Test
	public void testSpIARegistry_GetSpecificRegistry_32bit_NoOverwrite() {

		// the registry reader uses reg.exe, so only run this test on windows
		if (SpIACommon.getOS() == SpIACommon.OSType.windows) {

			String keyName = "SCCServerPath";
			String path;
			String regKey = "SOFTWARE\\Zenribex Software\\Surround SCM\\Scci";

			SpIACommon.OSArch arch = SpIACommon.OSArch.x32;
			// The variable is already set, so the setUnset path taken for overwrite false leaves
			// this text in place even after a successful read.
			dip.setVariable("SCCI_32", "Set to a default value.");

			SpIARegistry spiar = SpIARegistry.getInstance(dip);
			path = spiar.readSpecificRegistry(
					SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, regKey, keyName,
					arch, "SCCI_32", false);

			Assert.assertTrue("32-bit SCCI path in the registry was blank?",
					!path.isEmpty());
			Assert.assertTrue(
					"32-bit SCCI Path did not end with 'Surround SCM SCCI.dll'? "
							+ path,
					path.endsWith("Surround SCM SCCI.dll"));
			Assert.assertEquals("IA Value was overwritten incorrectly..",
					"Set to a default value.",
					SpIACommon.getVariable(dip, "SCCI_32"));
		}
	}

	@Test
	public void testSpIARegistry_GetSpecificRegistry_64bit() {

		// the registry reader uses reg.exe, so only run this test on windows
		if (SpIACommon.getOS() == SpIACommon.OSType.windows) {

			String keyName = "SCCServerPath";
			String path;
			String regKey = "SOFTWARE\\Zenribex Software\\Surround SCM\\Scci";

			// x64 appends /reg:64, which reads the main node, where the value is expected to name
			// the 64-bit DLL.
			SpIACommon.OSArch arch = SpIACommon.OSArch.x64;
			dip.setVariable("SCCI_64", "Set to a default value.");

			SpIARegistry spiar = SpIARegistry.getInstance(dip);
			path = spiar.readSpecificRegistry(
					SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, regKey, keyName,
					arch, "SCCI_64", true);

			Assert.assertTrue("64-bit SCCI path in the registry was blank?",
					!path.isEmpty());
			Assert.assertTrue(
					"64-bit SCCI Path did not end with 'Surround SCM SCCI 64.dll'? "
							+ path,
					path.endsWith("Surround SCM SCCI 64.dll"));
			Assert.assertEquals(
					"Value stored in the installer proxy for the scci_path doesn't equal the path pulled from the registry.",
					path, SpIACommon.getVariable(dip, "SCCI_64"));
		}
	}

	@Test
	public void testSpIARegistry_GetSpecificRegistry_64bit_NoOverwrite() {

		// the registry reader uses reg.exe, so only run this test on windows
		if (SpIACommon.getOS() == SpIACommon.OSType.windows) {

			String keyName = "SCCServerPath";
			String path;
			String regKey = "SOFTWARE\\Zenribex Software\\Surround SCM\\Scci";

			SpIACommon.OSArch arch = SpIACommon.OSArch.x64;
			dip.setVariable("SCCI_64", "Set to a default value.");

			SpIARegistry spiar = SpIARegistry.getInstance(dip);
			path = spiar.readSpecificRegistry(
					SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, regKey, keyName,
					arch, "SCCI_64", false);

			Assert.assertTrue("64-bit SCCI path in the registry was blank?",
					!path.isEmpty());
			Assert.assertTrue(
					"64-bit SCCI Path did not end with 'Surround SCM SCCI 64.dll'? "
							+ path,
					path.endsWith("Surround SCM SCCI 64.dll"));
			Assert.assertEquals("IA Value was overwritten incorrectly..",
					"Set to a default value.",
					SpIACommon.getVariable(dip, "SCCI_64"));
		}
	}

	@Test
	public void testSpIARegistry_GetSpecificRegistry_InvalidPath() {

		// the registry reader uses reg.exe, so only run this test on windows
		if (SpIACommon.getOS() == SpIACommon.OSType.windows) {

			String keyName = "SCCServerPath";
			// This subkey should not exist, so reg's standard output carries no REG_ line and the
			// reader returns the empty string it started with.
			String regKey = "SOFTWARE\\Zenribex Software\\Surround SCM\\ScciDoesNotExist";

			SpIACommon.OSArch arch = SpIACommon.OSArch.x64;
			dip.setVariable("SCCI_64", "Set to a default value.");

			SpIARegistry spiar = SpIARegistry.getInstance(dip);

			Assert.assertEquals(
					"Invalid registry key resulted in a result?",
					"",
					spiar.readSpecificRegistry(
							SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, regKey,
							keyName, arch, "SCCI_64", false));
		}
	}

	@Test
	public void testSpIARegistry_GetSpecificRegistry_InvalidKey() {

		// the registry reader uses reg.exe, so only run this test on windows
		if (SpIACommon.getOS() == SpIACommon.OSType.windows) {

			// Here the key exists but the value name does not; the same no-match path yields an
			// empty string and no variable is set.
			String keyName = "SCCServerPathDoesNotExist";
			String regKey = "SOFTWARE\\Zenribex Software\\Surround SCM\\Scci";

			SpIACommon.OSArch arch = SpIACommon.OSArch.x32;
			dip.setVariable("SCCI", "Set to a default value.");

			SpIARegistry spiar = SpIARegistry.getInstance(dip);

			Assert.assertEquals(
					"Invalid registry key resulted in a result?",
					"",
					spiar.readSpecificRegistry(
							SpIARegistry.eHKEY.HKEY_LOCAL_MACHINE, regKey,
							keyName, arch, "SCCI", false));
		}
	}

}
