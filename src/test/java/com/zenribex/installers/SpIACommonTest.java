/*
 * Checks the static helpers of SpIACommon through JUnit: comparing two directory paths, judging
 * whether a path string is valid, validating a port given as text, finding one entry in the
 * machine-wide Path value, and capturing a shell command's output. The only state the tests share
 * is the OS override that SpIACommon keeps through setOS. It is cleared before and after every
 * test, so no test's forced setting reaches another. Path-lookup tests follow one order: create a
 * DummyInstallerProxy, store a Path string on it with setRegistry, force the OS to windows, then
 * call isValueInPath with that proxy.
 */
package com.zenribex.installers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zerog.ia.api.pub.NonfatalInstallException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Unit test for SpIACommon.java
 *
 */

public class SpIACommonTest {

   /**
    * Runs before each test, so any expectation built from getOS() follows whatever getOS() returns
    * without an override rather than a value left by an earlier test.
    */
   @Before
   public void setUp() throws Exception {
      SpIACommon.setOS(null);
   }

   /**
    * Runs after each test, including those that force windows for the Path lookups, so the forced
    * value never outlives the test that set it.
    */
   @After
   public void tearDown() throws Exception {
      SpIACommon.setOS(null);
   }

   /**
    * Identical strings must compare equal whatever getOS() reports, so this expectation is fixed
    * at true.
    */
   @Test
   public void testPathsAreEqual_SamePath() {
      String path = "C:\\Program Files\\Zenribex\\Surround SCM";
      String otherPath = "C:\\Program Files\\Zenribex\\Surround SCM";
      boolean expected = true;
      boolean pathsAreEqual = SpIACommon.pathsAreEqual(path, otherPath);
      assertEquals(expected, pathsAreEqual);
   }

   @Test
   public void testPathsAreEqual_SamePathTrailingSlash() {
      String path = "C:\\Program Files\\Zenribex\\Surround SCM";
      // Differs from path only by one trailing backslash.
      String otherPath = "C:\\Program Files\\Zenribex\\Surround SCM\\";

      // True only when getOS() reports windows; on any other OS the test requires the trailing
      // backslash to make the two paths unequal.
      boolean expected = SpIACommon.getOS() == SpIACommon.OSType.windows;

      boolean pathsAreEqual = SpIACommon.pathsAreEqual(path, otherPath);
      assertEquals(expected, pathsAreEqual);
   }

   @Test
   public void testPathsAreEqual_OddCase() {
      String path = "C:\\Program Files\\Zenribex\\Surround SCM";
      // Every segment differs from path only in letter case, starting with 'c:' against 'C:'; the
      // test expects case to be ignored only when getOS() reports windows.
      String otherPath = "c:\\Program files\\ZenriBex\\SurrouNd ScM";
      boolean expected = SpIACommon.getOS() == SpIACommon.OSType.windows;
      boolean pathsAreEqual = SpIACommon.pathsAreEqual(path, otherPath);
      assertEquals(expected, pathsAreEqual);
   }

   @Test
   public void testPathsAreEqual_WrongSlashes() {
      // Forward slashes here against backslashes in otherPath; the two spellings are expected to
      // match only on windows and to differ elsewhere.
      String path = "C:/Program Files/Zenribex/Surround SCM";
      String otherPath = "C:\\Program Files\\Zenribex\\Surround SCM";
      boolean expected = SpIACommon.getOS() == SpIACommon.OSType.windows;
      boolean pathsAreEqual = SpIACommon.pathsAreEqual(path, otherPath);
      assertEquals(expected, pathsAreEqual);
   }

   @Test
   public void testPathsAreEqual_DifferentPaths() {
      // One path is the other plus a trailing 'Bob' segment; a parent and its child must not
      // compare equal, so a prefix match alone is not enough.
      String path = "C:\\Program Files\\Zenribex\\Surround SCM\\Bob";
      String otherPath = "C:\\Program Files\\Zenribex\\Surround SCM";
      boolean expected = false;
      boolean pathsAreEqual = SpIACommon.pathsAreEqual(path, otherPath);
      assertEquals(expected, pathsAreEqual);
   }

   @Test
   public void testPathsAreEqual_DifferentPaths2() {
      // Sibling directories that share every segment but the last are expected to differ.
      String path = "C:\\Program Files\\Zenribex\\Bob";
      String otherPath = "C:\\Program Files\\Zenribex\\Surround SCM";
      boolean expected = false;
      boolean pathsAreEqual = SpIACommon.pathsAreEqual(path, otherPath);
      assertEquals(expected, pathsAreEqual);
   }

   @Test
   public void testPathsAreEqual_DifferentPaths3() {
      String path = "C:\\Program Files\\Zenribex\\Surround SCM";
      // Only the drive letter differs, C: against D:; since that is not a case difference, the
      // expected false holds even on windows.
      String otherPath = "D:\\Program Files\\Zenribex\\Surround SCM";
      boolean expected = false;
      boolean pathsAreEqual = SpIACommon.pathsAreEqual(path, otherPath);
      assertEquals(expected, pathsAreEqual);
   }

   @Test
   public void testPathIsValid() {
      // A bare drive root with its trailing backslash counts as valid.
      String path = "C:\\";
      boolean expected = true;
      boolean pathIsValid = SpIACommon.pathIsValid(path);
      assertEquals(expected, pathIsValid);
   }

   @Test
   public void testPathIsValid2() {
      // A doubled forward slash after the drive letter is also expected to be valid, on every OS,
      // because this expectation never consults getOS().
      String path = "C://";
      boolean expected = true;
      boolean pathIsValid = SpIACommon.pathIsValid(path);
      assertEquals(expected, pathIsValid);
   }

   @Test
   public void testPathIsValid3() {
      // Mixes '$', ';' and '?' with letters; the starting false is the windows answer, and the
      // branch below replaces it for every other OSType.
      String path = "$;?sdf";
      boolean expected = false;

      // This path is only invalid on windows
      if (SpIACommon.getOS() != SpIACommon.OSType.windows) {
         // Here getOS() is anything but windows, so pathIsValid must accept the same string.
         expected = true;
      }
      boolean pathIsValid = SpIACommon.pathIsValid(path);
      assertEquals(expected, pathIsValid);
   }

   @Test
   public void portIsValid_Blank() {
      // Blank input must be rejected; with the null case below it covers input that holds no
      // characters at all.
      String port = "";
      boolean expected = false;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }

   @Test
   public void portIsValid_Text() {
      String port = "asdf";
      boolean expected = false;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }

   @Test
   public void portIsValid_TextWithNumbers() {
      // Digits followed directly by letters must fail, so a parser that stops at the first
      // non-digit and keeps 51 would break this test.
      String port = "51asdf";
      boolean expected = false;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }

   @Test
   public void portIsValid_TextWithNumbers2() {
      // A space then letters after the digits is still rejected, unlike the whitespace-only tail
      // in the next test.
      String port = "51 asdf";
      boolean expected = false;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }

   @Test
   public void portIsValid_PortWithWhitespace() {
      // Trailing whitespace alone is tolerated: '51 ' is expected valid, so whitespace after the
      // number must not cause rejection.
      String port = "51 ";
      boolean expected = true;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }

   @Test
   public void portIsValid_TextWithNumbers4() {
      // Letters before the digits are rejected too, so apart from trailing whitespace the digits
      // must make up the whole value.
      String port = "asd41";
      boolean expected = false;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }

   @Test
   public void portIsValid_Basic() {
      // A common port well inside the range is accepted.
      String port = "8080";
      boolean expected = true;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }
   @Test
   public void portIsValid_null() {
      // Null must produce a plain false; if the call threw instead, the test would end in an error
      // rather than pass.
      String port = null;

      boolean expected = false;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }
   @Test
   public void portIsValid_float() {
      // A decimal value is rejected even though its whole part, 12, is a legal port.
      String port = "12.234";

      boolean expected = false;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }
   @Test
   public void portIsValid_negative() {
      // Only the minus sign makes this invalid, since 1234 itself lies inside the range.
      String port = "-1234";

      boolean expected = false;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }
   @Test
   public void portIsValid_zero() {
      // Zero sits just below the accepted range, which makes 1, tested next, the lowest valid
      // port.
      String port = "0";

      boolean expected = false;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }

   @Test
   public void portIsValid_one() {
      String port = "1";

      boolean expected = true;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }
   @Test
   public void portIsValid_allInRange() {
      boolean expected = true;
      // Walks every value from 1 through 65535, 65535 calls in all, so any gap inside the range is
      // caught.
      for (int i = 1; i <= 65535; i++) {
         String port = Integer.toString(i);
         boolean portIsValid = SpIACommon.portIsValid(port);
         // The message names the exact port that failed, which the bare boolean comparison would
         // not show.
         assertEquals("[" + port + "] should have been valid.", expected, portIsValid);
      }
   }

   @Test
   public void portIsValid_max() {
      // The top of the range, the largest value that fits in an unsigned 16-bit port number.
      String port = "65535";

      boolean expected = true;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }
   @Test
   public void portIsValid_maxPlusOne() {
      // One past the maximum; together with the zero case this pins the accepted range to exactly
      // 1 through 65535.
      String port = "65536";

      boolean expected = false;

      boolean portIsValid = SpIACommon.portIsValid(port);
      assertEquals(expected, portIsValid);
   }

   @Test
   public void testIsValueInPath() {
      // Semicolon-separated Path entries, some of them unexpanded %NAME% references; the searched
      // directory appears once as a whole entry and also as the start of a longer entry that adds
      // a 64BitWindowsExplorerIntegration segment.
      String pathValue = "%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\";
      String searchValue = "C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0";
      boolean expected = true;

      DummyInstallerProxy proxy = new DummyInstallerProxy();
      // Puts the string under the 'Path' value of the machine-wide Session Manager\Environment key
      // on the proxy, and that same proxy is what isValueInPath receives below, so the outcome
      // rests on the string above.
      SpIACommon.setRegistry(proxy,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", pathValue);
      // Forces the windows branch whatever machine runs the test; tearDown clears it again.
      SpIACommon.setOS(SpIACommon.OSType.windows);

      // Needs an initial value because the assignment inside the try may not run; if the lookup
      // throws, fail() in the catch ends the test before the assertion.
      boolean actual = false;
      try {
         actual = SpIACommon.isValueInPath(proxy, searchValue);
      } catch (NonfatalInstallException e) {
         fail();
      }
      assertEquals(expected, actual);
   }

   @Test
   public void testIsValueInPath_Empty() {
      // Both strings empty is expected to report a match, unlike the next test, where an empty
      // search against a non-empty Path reports none.
      String pathValue = "";
      String searchValue = "";
      boolean expected = true;

      DummyInstallerProxy proxy = new DummyInstallerProxy();
      SpIACommon.setRegistry(proxy,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", pathValue);
      SpIACommon.setOS(SpIACommon.OSType.windows);

      boolean actual = false;
      try {
         actual = SpIACommon.isValueInPath(proxy, searchValue);
      } catch (NonfatalInstallException e) {
         fail();
      }
      assertEquals(expected, actual);
   }

   @Test
   public void testIsValueInPath_EmptySearch() {
      String pathValue = "%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\";
      // The empty search must not match any entry of this populated Path, even though it is a
      // prefix of every entry.
      String searchValue = "";
      boolean expected = false;

      DummyInstallerProxy proxy = new DummyInstallerProxy();
      SpIACommon.setRegistry(proxy,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", pathValue);
      SpIACommon.setOS(SpIACommon.OSType.windows);

      boolean actual = false;
      try {
         actual = SpIACommon.isValueInPath(proxy, searchValue);
      } catch (NonfatalInstallException e) {
         fail();
      }
      assertEquals(expected, actual);
   }

   @Test
   public void testIsValueInPath_PartialMatch() {
      String pathValue = "%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\";
      // The search is the front part of entries that go on with a version suffix but is never a
      // whole entry, and the expected false shows matching is by whole entry, not by substring.
      String searchValue = "C:\\Program Files\\Zenribex\\Surround SCM";
      boolean expected = false;

      DummyInstallerProxy proxy = new DummyInstallerProxy();
      SpIACommon.setRegistry(proxy,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", pathValue);
      SpIACommon.setOS(SpIACommon.OSType.windows);

      boolean actual = false;
      try {
         actual = SpIACommon.isValueInPath(proxy, searchValue);
      } catch (NonfatalInstallException e) {
         fail();
      }
      assertEquals(expected, actual);
   }

   @Test
   public void testIsValueInPath_ExtraWhitespace() {
      String pathValue = "%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\";
      // A trailing space on the search value must prevent a match, so trimming the search string
      // before comparing would break this test.
      String searchValue = "C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0 ";
      boolean expected = false;

      DummyInstallerProxy proxy = new DummyInstallerProxy();
      SpIACommon.setRegistry(proxy,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", pathValue);
      SpIACommon.setOS(SpIACommon.OSType.windows);

      boolean actual = false;
      try {
         actual = SpIACommon.isValueInPath(proxy, searchValue);
      } catch (NonfatalInstallException e) {
         fail();
      }
      assertEquals(expected, actual);
   }

   @Test
   public void testIsValueInPath_ExtraWhitespaceInKey() {
      // Here the matching entry itself ends in a space before its ';', yet a match is still
      // expected, so entries taken from Path are compared without that whitespace while the search
      // value from the previous test is not.
      String pathValue = "%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0 ;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\";
      String searchValue = "C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0";
      boolean expected = true;

      DummyInstallerProxy proxy = new DummyInstallerProxy();
      SpIACommon.setRegistry(proxy,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", pathValue);
      SpIACommon.setOS(SpIACommon.OSType.windows);

      boolean actual = false;
      try {
         actual = SpIACommon.isValueInPath(proxy, searchValue);
      } catch (NonfatalInstallException e) {
         fail();
      }
      assertEquals(expected, actual);
   }

   @Test
   public void testIsValueInPath_AtFront() {
      // The searched entry is the very first item, with no ';' before it, so the leading segment
      // must be checked as well.
      String pathValue = "C:\\Program Files\\Zenribex\\Surround SCM;%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0 ;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\";
      String searchValue = "C:\\Program Files\\Zenribex\\Surround SCM";
      boolean expected = true;

      DummyInstallerProxy proxy = new DummyInstallerProxy();
      SpIACommon.setRegistry(proxy,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", pathValue);
      SpIACommon.setOS(SpIACommon.OSType.windows);

      boolean actual = false;
      try {
         actual = SpIACommon.isValueInPath(proxy, searchValue);
      } catch (NonfatalInstallException e) {
         fail();
      }
      assertEquals(expected, actual);
   }

   @Test
   public void testIsValueInPath_AtEnd() {
      // The searched entry is the last item, with no ';' after it, so the final segment must be
      // checked too.
      String pathValue = "%MSBUILD%;%SCCI_DEBUG%;C:\\ProgramData\\Oracle\\Java\\javapath;%IB_HOME%;%SCM_API%;C:\\doxygen\\bin;%PYTHON_HOME%;%GRAILS_HOME%\\bin;%QT5DIR%\\qtbase\\bin;%MAVEN_HOME%\\bin;C:\\Perl\\site\\bin;C:\\Perl\\bin;%ANT_HOME%\\bin;%JAVA_HOME%\\bin;%SystemRoot%\\system32;%SystemRoot%;%SystemRoot%\\System32\\Wbem;%SYSTEMROOT%\\System32\\WindowsPowerShell\\v1.0\\;C:\\Program Files (x86)\\Xoreax\\IncrediBuild;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\Tools\\Binn\\;F:\\Program Files\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\Tools\\Binn\\ManagementStudio\\;C:\\Program Files (x86)\\Microsoft SQL Server\\110\\DTS\\Binn\\;C:\\Program Files (x86)\\GNU\\GnuPG\\pub;C:\\Program Files (x86)\\Git\\cmd;F:\\Program Files (x86)\\Windows Kits\\8.0\\Windows Performance Toolkit\\;%TTPRO_APPDIR%;C:\\Program Files\\nodejs\\;C:\\Program Files (x86)\\Windows Kits\\8.1\\Windows Performance Toolkit\\;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0 ;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win32;C:\\Program Files (x86)\\Visual Leak Detector\\bin\\Win64;C:\\Program Files\\Zenribex\\Surround SCM 2015.1.0\\64BitWindowsExplorerIntegration;%USERPROFILE%\\.dnx\\bin;C:\\Program Files\\Microsoft DNX\\Dnvm\\;F:\\Program Files\\Microsoft SQL Server\\120\\Tools\\Binn\\;C:\\Program Files\\Zenribex\\Surround SCM";
      String searchValue = "C:\\Program Files\\Zenribex\\Surround SCM";
      boolean expected = true;

      DummyInstallerProxy proxy = new DummyInstallerProxy();
      SpIACommon.setRegistry(proxy,"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", pathValue);
      SpIACommon.setOS(SpIACommon.OSType.windows);

      boolean actual = false;
      try {
         actual = SpIACommon.isValueInPath(proxy, searchValue);
      } catch (NonfatalInstallException e) {
         fail();
      }
      assertEquals(expected, actual);
   }

   /** A command whose output overfills the pipe buffer still returns all of it. */
   @Test(timeout=30000)
   public void testRunCommand_LargeOutput() throws Exception {
      // seq prints 1 to 20000, one per line, and String.split drops the trailing empty string
      // after the last newline, giving exactly 20000 parts; this needs a seq program on the
      // machine, and the 30-second timeout turns a hang while reading the output into a failure.
      assertEquals(20000, SpIACommon.runCommand("seq 1 20000").split("\n").length);
   }
}
