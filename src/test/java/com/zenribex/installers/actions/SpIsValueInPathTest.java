/*
 * Exercises the SpIsValueInPath install action against a machine PATH held in a
 * DummyInstallerProxy. Each test writes a PATH string into the proxy's copy of the system
 * Environment registry value. It then sets a comma-separated list of candidate directories, and
 * sometimes a suffix, as installer variables. isValueInPath runs the action and reads
 * IS_VALUE_IN_PATH back as a boolean. The cases show that one candidate found is enough, that
 * candidate order does not change the result, that a longer near-miss name does not count, and
 * that a set suffix must be present on the matching entry.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SpIsValueInPathTest {

	/**
	 * Replaced in setUp before every test, so registry values and variables written by one test
	 * never reach another.
	 */
	DummyInstallerProxy dip = null;
	
	@Before
	public void setUp() throws Exception {
		dip = new DummyInstallerProxy();
		// Every test here runs with the OS set to Windows, matching the Windows registry key the
		// PATH is stored under.
		SpIACommon.setOS(SpIACommon.OSType.windows);
	}

	@After
	public void tearDown() throws Exception {
		// The OS setting is held by SpIACommon rather than by the proxy, so it outlives the proxy;
		// resetting it to null keeps later tests from inheriting Windows.
		SpIACommon.setOS(null);
	}

	
	@Test
	public void testInstall_HasUserInstallDir() {
		// Entries are separated by semicolons and keep their %NAME% references unexpanded; this
		// PATH lists the plain install directory but has no %SCM_APPDIR% entry.
		String path = "%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\";
		// Stored as the Path value under the machine-wide Session Manager Environment key; its
		// entries decide the outcome in every test.
		SpIACommon.setRegistry(dip,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", path);
		// %SCM_APPDIR% is absent from the PATH, so only the second candidate, the install
		// directory, can match, and true is expected.
		dip.setVariable("$PATH_CHECK_VALUES$", "%SCM_APPDIR%,C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0");
		// With an empty suffix the bare install directory is enough for a match.
		dip.setVariable("$PATH_CHECK_SUFFIX$", "");
		Assert.assertEquals(true, isValueInPath(dip));
		
		// Same candidates reversed: the one that is found now comes first, and the result must
		// stay true.
		dip.setVariable("$PATH_CHECK_VALUES$", "C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0,%SCM_APPDIR%");
		dip.setVariable("$PATH_CHECK_SUFFIX$", "");
		Assert.assertEquals(true, isValueInPath(dip));
	}
	
	@Test
	public void testInstall_HasUserAppDir() {
		// Differs from the previous PATH only by an added %SCM_APPDIR% entry after %SCM_API%.
		String path = "%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;%SCM_APPDIR%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\";
		SpIACommon.setRegistry(dip,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", path);
		// 'asdfag' matches nothing, so the true result has to come from %SCM_APPDIR% matching the
		// unexpanded entry exactly as written; no suffix variable is set in this test.
		dip.setVariable("$PATH_CHECK_VALUES$", "asdfag,%SCM_APPDIR%");
		Assert.assertEquals(true, isValueInPath(dip));
	}
	
	@Test
	public void testInstall_HasNeither() {
		// Same PATH as the previous test, holding both %SCM_APPDIR% and the plain install
		// directory.
		String path = "%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;%SCM_APPDIR%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\";
		SpIACommon.setRegistry(dip,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", path);
		// %SCM_APPDIRISH% begins with the text of the %SCM_APPDIR% entry but is longer, and the
		// expected false shows that such partial overlap is not a match. The install directory in
		// the PATH is not a candidate here, so it cannot make the result true.
		dip.setVariable("$PATH_CHECK_VALUES$", "asdfag,%SCM_APPDIRISH%");
		Assert.assertEquals(false, isValueInPath(dip));
	}
	
	@Test
	public void testInstall_HasBoth() {
		// Holds the plain install directory but neither %SCM_APPDIR% nor %SCM_APP%; %SCM_API% is
		// the closest name present.
		String path = "%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\";
		SpIACommon.setRegistry(dip,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", path);
		// Only the install directory matches because %SCM_APP% is not in the PATH, so true shows
		// that a single hit among the candidates is enough.
		dip.setVariable("$PATH_CHECK_VALUES$", "C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0,%SCM_APP%");
		Assert.assertEquals(true, isValueInPath(dip));
		// Reversed order, same single hit, same expected true.
		dip.setVariable("$PATH_CHECK_VALUES$", "%SCM_APP%,C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0");
		Assert.assertEquals(true, isValueInPath(dip));
	}
	
	@Test
	public void testInstall_DoesNotHave64bit() {
		// Holds the plain install directory and a sibling ending in
		// \64BitWindowsExplorerIntegration, but no \64BitLibs entry.
		String path = "%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\";
		SpIACommon.setRegistry(dip,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", path);
		dip.setVariable("$PATH_CHECK_VALUES$", "%SCM_APP%,C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0");
		// The suffix is set under PATH_CHECK_SUFFIX, while the candidates above are set under
		// $PATH_CHECK_VALUES$.
		dip.setVariable("PATH_CHECK_SUFFIX", "\\64BitLibs");
		// The expected false requires that, with this suffix in force, neither the bare directory
		// nor the directory with a different subfolder counts as a match.
		Assert.assertEquals(false, isValueInPath(dip));

	}
	
	@Test
	public void testInstall_Has64bitPath() {
		// Adds the install directory followed by \64BitLibs directly after the plain directory.
		String path = "%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitLibs;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\";
		SpIACommon.setRegistry(dip,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", path);
		dip.setVariable("PATH_CHECK_VALUES", "%SCM_APP%,C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0");
		dip.setVariable("PATH_CHECK_SUFFIX", "\\64BitLibs");
		// The install directory plus the suffix now equals an entry exactly, so true is expected
		// even though %SCM_APP% is absent.
		Assert.assertEquals(true, isValueInPath(dip));
	}
	
	@Test
	public void testInstall_Has64bitAppDir() {
		// The only 64-bit entry is %SCM_APPDIR%\64BitLibs, written with the unexpanded reference;
		// the install directory appears only bare.
		String path = "%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0;%SCM_APPDIR%\\64BitLibs;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\";
		SpIACommon.setRegistry(dip,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", path);
		dip.setVariable("PATH_CHECK_VALUES", "%SCM_APPDIR%,C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0");
		// This suffix has no leading backslash, yet true is expected, so joining %SCM_APPDIR% and
		// 64BitLibs has to meet the entry %SCM_APPDIR%\64BitLibs, with the separator supplied
		// between them.
		dip.setVariable("PATH_CHECK_SUFFIX", "64BitLibs");
		Assert.assertEquals(true, isValueInPath(dip));
		
		// Reversed order: the install directory plus the suffix is not in the PATH, so only the
		// second candidate can produce the match.
		dip.setVariable("PATH_CHECK_VALUES", "C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0,%SCM_APPDIR%");
		dip.setVariable("PATH_CHECK_SUFFIX", "64BitLibs");
		Assert.assertEquals(true, isValueInPath(dip));
		
		dip.setVariable("PATH_CHECK_VALUES", "%SCM_APPDIR%,C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0");
		dip.setVariable("PATH_CHECK_SUFFIX", "\\64BitLibs");
		// With the backslash already in the suffix the expected result is unchanged, so both
		// spellings of the suffix have to lead to the same entry.
		Assert.assertEquals(true, isValueInPath(dip));
		
		// Backslash suffix with the candidates reversed; again only %SCM_APPDIR% can match.
		dip.setVariable("PATH_CHECK_VALUES", "C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0,%SCM_APPDIR%");
		dip.setVariable("PATH_CHECK_SUFFIX", "\\64BitLibs");
		Assert.assertEquals(true, isValueInPath(dip));
	}

	/**
	 * Turns the action's output into a boolean: true only when IS_VALUE_IN_PATH reads exactly "1"
	 * after install has run.
	 */
	private boolean isValueInPath(InstallerProxy proxy) {
		// A new action per call, so repeated calls within one test share only the proxy's registry
		// and variables.
		SpIsValueInPath path = new SpIsValueInPath();
		try {
			path.install(proxy);
		}catch(InstallException e) {
			// An InstallException fails the test with its text instead of being reported as a
			// false result.
			Assert.fail("isValueInPath threw an exception: " + e.toString());
		}
		// Read through SpIACommon from the same proxy the action was given; any value other than
		// "1" counts as not found.
		return SpIACommon.getVariable(proxy, "IS_VALUE_IN_PATH").equals("1");
	}

}
