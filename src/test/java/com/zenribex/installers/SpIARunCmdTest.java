package com.zenribex.installers;

import com.zenribex.installers.runcommand.SpCmdResult;
import com.zenribex.installers.runcommand.SpRunCmd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test driver class for testing running processes via the SpRunCmd class.
 * 
 */
public class SpIARunCmdTest {

	// relative to the working directory
	private static String testDir1 = "test/runCmd";

	// fallback test directory, used when the first one can't be found
	private static String testDir2 = "unitTests/runCmd";

	private static File testDir = null;

	// the list of arguments are relative to the tests dir
	private static String executablePath = "sscm";
	private static String dummyFilePath = "dummy.txt";
	private static String largeFilePath = "largefilecontents.txt";

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// Both test directories are relative to the working directory, so the tests depend on
		// where the runner is started.
		testDir = new File(testDir1);

		if (!testDir.exists()) {
			testDir = new File(testDir2);

			if (!testDir.exists()) {
				Assert.fail("Could not find a either of the test directories.");
			}
		}

	}

	@Before
	public void setUp() throws Exception {
		// necessary to "reset" the OS to the proper platform
		SpIACommon.setOS(null);
	}

	@After
	public void tearDown() throws Exception {
		SpIACommon.setOS(null);
	}

	// BEGIN Tests
	@Test
	public void runCmdTest_empty() {
		SpCmdResult result = SpRunCmd.runCmd(new ArrayList<String>());

		// An empty command list is expected to report exit code -1 rather than throw.
		Assert.assertEquals(-1, result.getExitCode());
	}

	@Test
	public void runCmdTest_echo() {
		ArrayList<String> command = new ArrayList<String>();
		if (SpIACommon.getOS() == SpIACommon.OSType.windows) {
			command.add("cmd.exe");
			command.add("/c");
			command.add("echo");
			command.add("Hello!");
		} else {
			command.add("echo");
			command.add("Hello!");
		}

		SpCmdResult result = SpRunCmd.runCmd(command);

		Assert.assertEquals(0, result.getExitCode());
		// The expected stdout has no trailing line break, so the captured output is expected to be
		// trimmed or joined without one.
		Assert.assertEquals("Hello!", result.getStdOut());
		Assert.assertEquals("", result.getStdErr());
	}

	@Test
	public void runCmdTest_ldd() {

		if (SpIACommon.getOS() != SpIACommon.OSType.linux) {
			return;
		}

		File testFile = null;
		try {
			testFile = new File(testDir.getCanonicalPath() + File.separator
					+ executablePath);
		} catch (IOException e) {
			// Fails the test with the IOException message as the reason.
			Assert.assertFalse(e.getMessage(), true);
		}
		SpCmdResult result = SpRunCmd.runLDD(testFile.getPath());

		Assert.assertEquals(
				"Exit code was " + result.getExitCode()
						+ " instead of 0\n" + result.toString(), 0,
				result.getExitCode());
		Assert.assertTrue(
				"StdOut should contain =>\n" + result.toString(), 
				result.getStdOut().contains("=>"));
		Assert.assertTrue(
				"StdErr should be empty...\n" + result.toString(), 
				result.getStdErr().isEmpty());
	}

	@Test
	public void runCmdTest_ldd_badfile() {

		if (SpIACommon.getOS() != SpIACommon.OSType.linux) {
			return;
		}

		File testFile = null;
		try {
			testFile = new File(testDir.getCanonicalPath() + File.separator
					+ dummyFilePath);
		} catch (IOException e) {
			Assert.assertFalse(e.getMessage(), true);
		}
		SpCmdResult result = SpRunCmd.runLDD(testFile.getPath());

		// ldd on a plain text file is expected to exit with 1 and print its one-line complaint,
		// on stdout or (as Debian's ldd does) on stderr.
		Assert.assertEquals("Expected exit code of 1\n" + result.toString(), 1,
				result.getExitCode());
		String complaint = result.getStdOut() + result.getStdErr();
		Assert.assertEquals("Had more than one line of output...\n" + result.toString(), 1,
				complaint.split("\n").length);
		Assert.assertTrue(
				"Could not find 'not a dynamic executable' in the output:\n" + result.toString(), 
				complaint.contains("not a dynamic executable"));
	}

	
	  /**
	   * The timeout catches a hang from output that is never drained while the process runs.
	   */
	  @Test(timeout=30000)
	  public void runCmdTest_largeoutput() {

		File testFile = null;
		try {
			testFile = new File(testDir.getCanonicalPath() + File.separator
					+ largeFilePath);
		} catch (IOException e) {
			Assert.assertFalse(e.getMessage(), true);
		}

		// build up the command
		ArrayList<String> command = new ArrayList<String>();
		if (SpIACommon.getOS() == SpIACommon.OSType.linux || SpIACommon.getOS() == SpIACommon.OSType.mac) {
			command.add("cat");
		} else if (SpIACommon.getOS() == SpIACommon.OSType.windows) {
			command.add("cmd.exe");
			command.add("/c");
			command.add("type");
		} else {
			Assert.assertFalse(String.format("Unknown OS: %s", SpIACommon.getOS()
					.toString()), true);
		}
		// the file needs to be last
		command.add(testFile.getPath());

		SpCmdResult result = SpRunCmd.runCmd(command);

		Assert.assertEquals(String.format("Failed to run command.\n%s", result.toString()), 0,
				result.getExitCode());
		Assert.assertEquals("Expected line count did not equal actual output length.",
				9154, result.getStdOutList().size());
	}

	/** A child that fills the stderr pipe while its stdout is still open does not block. */
	@Test(timeout=30000)
	public void runCmdTest_largeerror() {
		ArrayList<String> command = new ArrayList<String>(Arrays.asList("sh", "-c", "seq 1 20000 >&2; echo done"));
		SpCmdResult result = SpRunCmd.runCmd(command);
		Assert.assertEquals("done", result.getStdOut());
		Assert.assertEquals(20000, result.getStdErr().split("\n").length);
	}

}
