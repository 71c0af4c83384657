/*
 * Groups the project's JUnit 4 test classes into one suite and supplies static helpers those tests
 * can call: copying a file through NIO channels, making a fresh temporary directory, and capturing
 * what a call prints to standard output. The suite class holds no tests of its own, and its empty
 * class hooks run once around the whole list. The helpers share no state with each other, though
 * printed swaps the process-wide System.out for the length of one call.
 */
package com.zenribex.installers;

import com.zenribex.installers.actions.SpDetectLibsTest;
import com.zenribex.installers.actions.SpIARemoveRegistryTest;
import com.zenribex.installers.actions.SpIAUnixConfWriteTest;
import com.zenribex.installers.actions.scm.SpGetXcodeVersionTest;
import com.zenribex.installers.actions.scm.SpInstallerSettingsTest;
import com.zenribex.installers.actions.scm.SpKDE4ConfigTest;
import com.zenribex.installers.actions.scm.SpLoadDefaultsTest;
import com.zenribex.installers.actions.scm.SpPostgreSQLTest;
import com.zenribex.installers.rules.SpIsOSOrOlderTest;
import com.zenribex.installers.rules.tt.MSIVersionCompareTest;
import com.zenribex.installers.actions.SpIAChompTest;
import com.zenribex.installers.actions.SpIsValueInPathTest;
import com.zenribex.installers.actions.SpOSXLaunchDTest;
import com.zenribex.installers.actions.SpParseCommaListTest;
import com.zenribex.installers.actions.SpRemoveZenribexStartMenuSubFolderTest;
import com.zenribex.installers.actions.SpVSFinderTest;
import com.zenribex.installers.actions.SpVersionCompareTest;
import com.zenribex.installers.actions.SpWriteJavaPropertiesTest;
import com.zenribex.installers.actions.scm.SpFind64BitFeaturesTest;
import com.zenribex.installers.actions.scm.SpImportantInformationTest;
import com.zenribex.installers.actions.scm.SpInstallerSummaryTest;
import com.zenribex.installers.actions.scm.SpLoadSCMConfTest;
import com.zenribex.installers.actions.scm.SpSCMDreamweaverAppPathTest;
import com.zenribex.installers.actions.scm.SpSCMLoadSCMWebSettingsTest;
import com.zenribex.installers.actions.scm.SpSCMValidateBitnessSettingTest;
import com.zenribex.installers.actions.tt.SpTTFind64BitFeatures_Test;
import com.zenribex.installers.actions.tt.TTInstallerSettingsTest;
import com.zenribex.installers.actions.tt.TTP_SummaryTest;
import com.zenribex.installers.actions.tt.OldVersionCheckTest;
import com.zenribex.installers.actions.tt.TTAddinsInstallerPanelTest;
import com.zenribex.installers.actions.tt.TTClientWriteTest;
import com.zenribex.installers.actions.tt.TTKnownIssuesTest;
import com.zenribex.installers.actions.tt.TTProConfTest;
import com.zenribex.installers.actions.tt.TTStartServersPanelTest;
import com.zenribex.installers.actions.tt.TTStudioWriteTest;
import com.zenribex.installers.actions.tt.ttupdatepathTest;
import com.zenribex.installers.actions.tt.TTWebCleanTest;
import com.zenribex.installers.actions.tt.WSDLParseTest;
import com.zenribex.installers.actions.tt.dbupgradecheckTest;
import com.zenribex.installers.actions.tt.getversionnumsTest;
import com.zenribex.installers.actions.tt.lscgiconfTest;
import com.zenribex.installers.actions.tt.msvc_errorcheckTest;
import com.zenribex.installers.actions.tt.ttinstallrcreadTest;
import com.zenribex.installers.actions.tt.winappdircheckTest;
import com.zenribex.installers.actions.tt.SPLaunchDTest;
import com.zenribex.installers.actions.tt.ttprevalidateTest;
import com.zenribex.installers.actions.tt.ttinstallrcwriteTest;
import com.zenribex.installers.actions.tt.TTVersionCompareTest;
import com.zenribex.installers.actions.tt.TTImportantInformationTest;
import com.zenribex.installers.registry.WinRegistryTest;
import com.zenribex.installers.rules.SpArePathsEqualTest;
import com.zenribex.installers.rules.SpDoesFileContainTest;
import com.zenribex.installers.rules.SpIsArch32or64bitTest;
import com.zenribex.installers.rules.SpIsPortValidTest;
import com.zenribex.installers.rules.SpIsZenribexStartMenuEmptyTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({
		// The Suite runner runs these classes in the order listed. The tt package's
		// VersionCheckTest is written fully qualified because the unqualified VersionCheckTest
		// near the end resolves to the class of that name in this package.
		DummyInstallerProxyTest.class,
		SpFind64BitFeaturesTest.class,
		SpIAChompTest.class,
		SpIACommonTest.class,
		SpInstallerSummaryTest.class,
		SpIsPortValidTest.class,
		SpLoadSCMConfTest.class,
		SpParseCommaListTest.class,
		SpSCMLoadSCMWebSettingsTest.class,
		SpWriteJavaPropertiesTest.class,
		SpSCMValidateBitnessSettingTest.class,
		SpOSXLaunchDTest.class,
		SpDoesFileContainTest.class,
		SpArePathsEqualTest.class,
		SpIsArch32or64bitTest.class,
		SpIsValueInPathTest.class,
		SpImportantInformationTest.class,
		SpIARunCmdTest.class,
		SpDetectLibsTest.class,
		SpSCMDreamweaverAppPathTest.class,
		SpIsZenribexStartMenuEmptyTest.class,
		SpVSFinderTest.class,
		SpVersionCompareTest.class,
		SpRemoveZenribexStartMenuSubFolderTest.class,
		SpIARegistryTest.class,
        TTP_SummaryTest.class,
        SpTTFind64BitFeatures_Test.class,
		TTInstallerSettingsTest.class,
		TTImportantInformationTest.class,
		TTVersionCompareTest.class,
		ttinstallrcwriteTest.class,
		ttprevalidateTest.class,
		SPLaunchDTest.class,
		OldVersionCheckTest.class,
		TTAddinsInstallerPanelTest.class,
		TTClientWriteTest.class,
		TTKnownIssuesTest.class,
		TTProConfTest.class,
		TTStartServersPanelTest.class,
		TTStudioWriteTest.class,
		ttupdatepathTest.class,
		TTWebCleanTest.class,
		WSDLParseTest.class,
		dbupgradecheckTest.class,
		getversionnumsTest.class,
		lscgiconfTest.class,
		msvc_errorcheckTest.class,
		ttinstallrcreadTest.class,
		winappdircheckTest.class,
		com.zenribex.installers.actions.tt.VersionCheckTest.class,
		SPLSWriteTest.class,
		SpIARemoveRegistryTest.class,
		SpIAUnixConfWriteTest.class,
		SpGetXcodeVersionTest.class,
		SpInstallerSettingsTest.class,
		SpKDE4ConfigTest.class,
		SpLoadDefaultsTest.class,
		SpPostgreSQLTest.class,
		SpIsOSOrOlderTest.class,
		MSIVersionCompareTest.class,
		SPLicSvrConfTest.class,
		VersionCheckTest.class,
		WinRegistryTest.class
		})
public class TestCustomCode {

	// Both hooks are empty, so the suite adds no setup or cleanup of its own around the listed
	// classes.
	@BeforeClass
	public static void setUpClass() throws Exception {
	}

	@AfterClass
	public static void tearDownClass() throws Exception {
	}

	/**
	 * Copies the source file to the destination file, destination file will be
	 * created if it doesn't already exist
	 * 
	 * @param source		Source file
	 * @param destination	Destination file
	 */
	public static void copyFile(File source, File destination) {
		// Both channels start null so the finally block can tell which ones were actually opened
		// before an exception.
		FileChannel src = null;
		FileChannel dst = null;

		try {
			// The FileOutputStream below truncates an existing destination, so the copy replaces
			// its old contents rather than writing over only a prefix.
			if (!destination.exists()) {
				destination.createNewFile();
			}

			src = new FileInputStream(source).getChannel();
			dst = new FileOutputStream(destination).getChannel();

			// transferFrom reads from src's current position, which it advances, and writes at dst
			// position count. For a 10000-byte source, a first call might move 8192 bytes, the
			// next the remaining 1808, and a third returns 0 and ends the loop. An empty source
			// ends the loop at once and leaves an empty destination.
			long count = 0;
			long size = src.size();
			long transferred;
			// keep transferring until nothing more is copied
			while ((transferred = dst.transferFrom(src, count, size)) > 0)
				count += transferred;
		} catch (IOException e) {
			// The caller's test fails instead of going on with a missing or partial copy.
			throw new UncheckedIOException(e);
		} finally {
			// dst is closed first, and the nested finally still closes src if closing dst throws.
			// Close failures are only printed and are not passed to the caller.
			try {
				if (dst != null) {
					dst.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (src != null) {
						src.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Create an empty temporary directory
	 * 
	 * @return Directory with the delete on exit flag set to TRUE
	 */
	public static File createTempDir() {
		// The name is the current time in milliseconds under java.io.tmpdir, so two calls within
		// one millisecond would clash. The loop below rebuilds the name until no file or directory
		// with it exists.
		String tmpDirPath = System.getProperty("java.io.tmpdir")
				+ File.separator
				+ Calendar.getInstance().getTimeInMillis();
		File tmpDir = new File (tmpDirPath);
		// while loop to make sure the directory doesn't exist
		while (tmpDir.exists()) {
			tmpDirPath = System.getProperty("java.io.tmpdir") + File.separator
					+ Calendar.getInstance().getTimeInMillis();
			tmpDir = new File (tmpDirPath);
		}
		tmpDir.mkdir();
		// deleteOnExit removes the directory at normal JVM exit only if it is empty by then, since
		// File deletion fails on a directory with contents.
		tmpDir.deleteOnExit();

		return tmpDir;
	}

	/** A call that prints what a test reads. */
	public interface Printing {
		/**
		 * Declared to throw Exception so that a lambda or method reference that throws checked
		 * exceptions can be passed to printed.
		 */
		void run() throws Exception;
	}

	/**
	 * Runs the call and returns what it printed to standard output
	 */
	public static String printed(Printing call) throws Exception {
		// System.out is process-wide, so the original is saved and put back in the finally block
		// even when the call throws. In that case the exception propagates and whatever was
		// captured is discarded.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Setting autoflush to true pushes each println into the buffer as it happens.
		System.setOut(new PrintStream(printed, true));
		try {
			call.run();
		} finally {
			System.setOut(out);
		}
		// Bytes are decoded with the platform default charset, the same one the PrintStream used
		// to encode them.
		return printed.toString();
	}
}
