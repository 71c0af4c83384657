/*
 * Tests SpOSXLaunchD.install against files in a local fixture directory rather than system paths.
 * Each test puts values into a DummyInstallerProxy, copies one hostconfig fixture variant to
 * testDir/etc/hostconfig, and builds the action with that file and a scratch Library/LaunchDaemons
 * directory. It then checks the action's ranLaunchCtl flag, that the plist exists, its RunAtLoad
 * value, and that the old startup entry is gone from hostconfig. setUpBeforeClass must resolve
 * testDir before setUp and the tests build paths from it. The hostconfig and launchDaemonDir
 * fields are shared with the cleanup and file-reading helpers.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zenribex.installers.TestCustomCode;
import com.zerog.ia.api.pub.InstallException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SpOSXLaunchDTest {

    /**
     * Both candidates are relative to the working directory and are tried in this order, so the
     * tests can run from either of two locations.
     */
    static private String testDir1 = "test/launchd";
    static private String testDir2 = "unitTests/launchd";
    static private File testDir;

    /**
     * These suffixes start with "/" because they are appended directly to testDir's path, for
     * example "test/launchd" + "/etc/hostconfig.Yes".
     */
    static private String hostconfigYES = "/etc/hostconfig.Yes";
    static private String hostconfigNO = "/etc/hostconfig.No";
    static private String hostconfigInvalid = "/etc/hostconfig.Invalid";
    static private String hostconfigNoEntry = "/etc/hostconfig.noEntry";

    /**
     * Stays null until a test assigns it; cleanupHostconfig and hostconfigHasEntry both read it,
     * so a test must set it before calling hostconfigHasEntry.
     */
    private File hostconfig;
    private File launchDaemonDir;
    private DummyInstallerProxy dip = null;

    @BeforeClass
    static public void setUpBeforeClass() throws Exception {
        // If neither directory exists, fail stops every test here, because every later path is
        // built from testDir.
        testDir = new File(testDir1);
        if (!testDir.exists()) {
            testDir = new File(testDir2);
            if (!testDir.exists()) {
                fail("Could not find a either of the test directories.");
            }
        }
    }

    @Before
    public void setUp() throws Exception {

        // A fresh proxy per test keeps installer variables from one test out of the next.
        dip = new DummyInstallerProxy();

        // Reset vals
        cleanupHostconfig();

        launchDaemonDir = new File(testDir.getPath() + "/Library/LaunchDaemons");
        if (launchDaemonDir.exists()) {
            // This deletes the directory itself as well as its files, which is why the exists
            // check below recreates it. Each test therefore starts with an empty LaunchDaemons
            // directory.
            cleanupLaunchDaemons();
        }

        if (!launchDaemonDir.exists()) {
            // mkdirs also creates the Library parent if it is missing; a false return fails setup.
            assertTrue("Failed to create: " + launchDaemonDir.getPath(), launchDaemonDir.mkdirs());
        }

    }

    @After
    public void tearDown() throws Exception {
        // Both cleanups assert that their deletes succeed, so a file left locked or undeletable
        // fails the test that just ran.
        cleanupHostconfig();
        cleanupLaunchDaemons();
    }

    @Test
    public void testInstall() throws Exception {

        String SP_OLD_STARTUP_NAME = "SSCMSERVER";
        String SP_SERVICE_NAME = "com.zenribex.scmserver";
        String SP_SERVICE_FILENAME = "surroundscm";
        String SP_SERVICE_SCRIPT_FILENAME = "spscmservice";
        String SP_SERVICE_BINARY_DIRECTORY = "/usr/bin";
        // The YES fixture is the case in which the generated plist is expected to have RunAtLoad
        // true.
        String sourceHconfigBuildFileName = hostconfigYES;


        // Set the variables
        SpIACommon.setVariable(dip, "$SP_OLD_STARTUP_NAME$", SP_OLD_STARTUP_NAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_NAME$", SP_SERVICE_NAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_FILENAME$", SP_SERVICE_FILENAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_SCRIPT_FILENAME$", SP_SERVICE_SCRIPT_FILENAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_BINARY_DIRECTORY$", SP_SERVICE_BINARY_DIRECTORY);

        // Build the file objects
        File plistFile = new File(launchDaemonDir.getPath() + "/" + SP_SERVICE_NAME + ".plist");

        File sourceHostconfig = new File(testDir.getPath() + sourceHconfigBuildFileName);
        hostconfig = new File(testDir.getPath() + "/etc/hostconfig");
        // The fixture is copied so the action edits the copy and the source variant stays
        // unchanged for later tests.
        TestCustomCode.copyFile(sourceHostconfig, hostconfig);
        assertTrue("Failed to copy hostconfig file", hostconfig.exists());

        // Build the action
        SpOSXLaunchD osxLaunchD = new SpOSXLaunchD(launchDaemonDir.getPath(), hostconfig.getPath());

        try {
            osxLaunchD.install(dip);
        } catch (InstallException ie) {
            ie.printStackTrace();
            // assertTrue with false turns an InstallException into a test failure that carries the
            // exception text.
            assertTrue("osxLaunchD failed w/ exception: " + ie.toString(), false);
        }

        // ranLaunchCtl is a flag read directly from the action after install.
        assertTrue("Did not run launchctl", osxLaunchD.ranLaunchCtl);
        assertTrue("Did not create launchDaemon.plist", plistFile.exists());
        assertTrue("Generated plist is not set to RunAtLoad", isRunAtLoad(plistFile));
        // After install, a line starting with "SSCMSERVER=" must no longer exist in the copied
        // hostconfig.
        assertFalse("hostconfig still has entry for " + SP_OLD_STARTUP_NAME, hostconfigHasEntry(SP_OLD_STARTUP_NAME));
    }

    @Test
    public void testInstall_No() throws Exception {

        String SP_OLD_STARTUP_NAME = "SSCMSERVER";
        String SP_SERVICE_NAME = "com.zenribex.scmserver";
        String SP_SERVICE_FILENAME = "surroundscm";
        String SP_SERVICE_SCRIPT_FILENAME = "spscmservice";
        String SP_SERVICE_BINARY_DIRECTORY = "/usr/bin";
        String sourceHconfigBuildFileName = hostconfigNO;


        // Set the variables
        SpIACommon.setVariable(dip, "$SP_OLD_STARTUP_NAME$", SP_OLD_STARTUP_NAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_NAME$", SP_SERVICE_NAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_FILENAME$", SP_SERVICE_FILENAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_SCRIPT_FILENAME$", SP_SERVICE_SCRIPT_FILENAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_BINARY_DIRECTORY$", SP_SERVICE_BINARY_DIRECTORY);

        // Build the file objects
        File plistFile = new File(launchDaemonDir.getPath() + "/" + SP_SERVICE_NAME + ".plist");

        File sourceHostconfig = new File(testDir.getPath() + sourceHconfigBuildFileName);
        hostconfig = new File(testDir.getPath() + "/etc/hostconfig");
        TestCustomCode.copyFile(sourceHostconfig, hostconfig);
        assertTrue("Failed to copy hostconfig file", hostconfig.exists());

        // Build the action
        SpOSXLaunchD osxLaunchD = new SpOSXLaunchD(launchDaemonDir.getPath(), hostconfig.getPath());

        try {
            osxLaunchD.install(dip);
        } catch (InstallException ie) {
            ie.printStackTrace();
            assertTrue("osxLaunchD failed w/ exception: " + ie.toString(), false);
        }

        assertTrue("Did not run launchctl", osxLaunchD.ranLaunchCtl);
        assertTrue("Did not create launchDaemon.plist", plistFile.exists());
        // With the NO fixture, the plist is still written and launchctl still runs, but RunAtLoad
        // must be false.
        assertFalse("Generated plist is set to RunAtLoad", isRunAtLoad(plistFile));
        assertFalse("hostconfig still has entry for " + SP_OLD_STARTUP_NAME, hostconfigHasEntry(SP_OLD_STARTUP_NAME));
    }

    @Test
    public void testInstall_Invalid() throws Exception {

        String SP_OLD_STARTUP_NAME = "SSCMSERVER";
        String SP_SERVICE_NAME = "com.zenribex.scmserver";
        String SP_SERVICE_FILENAME = "surroundscm";
        String SP_SERVICE_SCRIPT_FILENAME = "spscmservice";
        String SP_SERVICE_BINARY_DIRECTORY = "/usr/bin";
        String sourceHconfigBuildFileName = hostconfigInvalid;


        // Set the variables
        SpIACommon.setVariable(dip, "$SP_OLD_STARTUP_NAME$", SP_OLD_STARTUP_NAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_NAME$", SP_SERVICE_NAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_FILENAME$", SP_SERVICE_FILENAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_SCRIPT_FILENAME$", SP_SERVICE_SCRIPT_FILENAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_BINARY_DIRECTORY$", SP_SERVICE_BINARY_DIRECTORY);

        // Build the file objects
        File plistFile = new File(launchDaemonDir.getPath() + "/" + SP_SERVICE_NAME + ".plist");

        File sourceHostconfig = new File(testDir.getPath() + sourceHconfigBuildFileName);
        hostconfig = new File(testDir.getPath() + "/etc/hostconfig");
        TestCustomCode.copyFile(sourceHostconfig, hostconfig);
        assertTrue("Failed to copy hostconfig file", hostconfig.exists());

        // Build the action
        SpOSXLaunchD osxLaunchD = new SpOSXLaunchD(launchDaemonDir.getPath(), hostconfig.getPath());

        try {
            osxLaunchD.install(dip);
        } catch (InstallException ie) {
            ie.printStackTrace();
            assertTrue("osxLaunchD failed w/ exception: " + ie.toString(), false);
        }

        assertTrue("Did not run launchctl", osxLaunchD.ranLaunchCtl);
        assertTrue("Did not create launchDaemon.plist", plistFile.exists());
        // An invalid value in hostconfig must lead to the same result as NO: a plist with
        // RunAtLoad false.
        assertFalse("Generated plist is set to RunAtLoad", isRunAtLoad(plistFile));
        assertFalse("hostconfig still has entry for " + SP_OLD_STARTUP_NAME, hostconfigHasEntry(SP_OLD_STARTUP_NAME));
    }

    @Test
    public void testInstall_NoEntry() throws Exception {

        String SP_OLD_STARTUP_NAME = "SSCMSERVER";
        String SP_SERVICE_NAME = "com.zenribex.scmserver";
        String SP_SERVICE_FILENAME = "surroundscm";
        String SP_SERVICE_SCRIPT_FILENAME = "spscmservice";
        String SP_SERVICE_BINARY_DIRECTORY = "/usr/bin";
        String sourceHconfigBuildFileName = hostconfigNoEntry;


        // Set the variables
        SpIACommon.setVariable(dip, "$SP_OLD_STARTUP_NAME$", SP_OLD_STARTUP_NAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_NAME$", SP_SERVICE_NAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_FILENAME$", SP_SERVICE_FILENAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_SCRIPT_FILENAME$", SP_SERVICE_SCRIPT_FILENAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_BINARY_DIRECTORY$", SP_SERVICE_BINARY_DIRECTORY);

        // Build the file objects
        File plistFile = new File(launchDaemonDir.getPath() + "/" + SP_SERVICE_NAME + ".plist");

        File sourceHostconfig = new File(testDir.getPath() + sourceHconfigBuildFileName);
        hostconfig = new File(testDir.getPath() + "/etc/hostconfig");
        TestCustomCode.copyFile(sourceHostconfig, hostconfig);
        assertTrue("Failed to copy hostconfig file", hostconfig.exists());

        // Build the action
        SpOSXLaunchD osxLaunchD = new SpOSXLaunchD(launchDaemonDir.getPath(), hostconfig.getPath());

        try {
            osxLaunchD.install(dip);
        } catch (InstallException ie) {
            ie.printStackTrace();
            assertTrue("osxLaunchD failed w/ exception: " + ie.toString(), false);
        }

        assertTrue("Did not run launchctl", osxLaunchD.ranLaunchCtl);
        assertTrue("Did not create launchDaemon.plist", plistFile.exists());
        // When hostconfig has no line for the old name, the plist is expected not to be RunAtLoad.
        assertFalse("Generated plist is set to RunAtLoad", isRunAtLoad(plistFile));
        assertFalse("hostconfig still has entry for " + SP_OLD_STARTUP_NAME, hostconfigHasEntry(SP_OLD_STARTUP_NAME));
    }

    @Test
    public void testInstall_ExistingPlist_Yes() throws Exception {

        // Create an existing plist that is not set to RunAtLoad
        testInstall_No();
        // The copied hostconfig from the previous run is removed so the YES fixture can be copied
        // to the same path below.
        cleanupHostconfig();

        String SP_OLD_STARTUP_NAME = "SSCMSERVER";
        String SP_SERVICE_NAME = "com.zenribex.scmserver";
        String SP_SERVICE_FILENAME = "surroundscm";
        String SP_SERVICE_SCRIPT_FILENAME = "spscmservice";
        String SP_SERVICE_BINARY_DIRECTORY = "/usr/bin";
        String sourceHconfigBuildFileName = hostconfigYES;


        // Set the variables
        SpIACommon.setVariable(dip, "$SP_OLD_STARTUP_NAME$", SP_OLD_STARTUP_NAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_NAME$", SP_SERVICE_NAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_FILENAME$", SP_SERVICE_FILENAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_SCRIPT_FILENAME$", SP_SERVICE_SCRIPT_FILENAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_BINARY_DIRECTORY$", SP_SERVICE_BINARY_DIRECTORY);

        // Build the file objects
        File plistFile = new File(launchDaemonDir.getPath() + "/" + SP_SERVICE_NAME + ".plist");
        // These preconditions confirm that the earlier run left the expected state before the
        // second install.
        assertTrue("Test requires an existing launchDaemon", plistFile.exists());
        assertFalse("Test requires a 'Not RunAtLoad' *.plist.", isRunAtLoad(plistFile));

        File sourceHostconfig = new File(testDir.getPath() + sourceHconfigBuildFileName);
        hostconfig = new File(testDir.getPath() + "/etc/hostconfig");
        TestCustomCode.copyFile(sourceHostconfig, hostconfig);
        assertTrue("Failed to copy hostconfig file", hostconfig.exists());

        // Build the action
        SpOSXLaunchD osxLaunchD = new SpOSXLaunchD(launchDaemonDir.getPath(), hostconfig.getPath());

        try {
            osxLaunchD.install(dip);
        } catch (InstallException ie) {
            ie.printStackTrace();
            assertTrue("osxLaunchD failed w/ exception: " + ie.toString(), false);
        }

        // When a plist already exists, the action is expected to skip launchctl.
        assertFalse("Ran launchctl", osxLaunchD.ranLaunchCtl);
        assertTrue("Did not create launchDaemon.plist", plistFile.exists());
        // The existing RunAtLoad false must survive, even though the YES hostconfig would have
        // produced true for a new plist.
        assertFalse("Updated plist should still be using old  'RunAtLoad' (false)", isRunAtLoad(plistFile));
        assertFalse("hostconfig still has entry for " + SP_OLD_STARTUP_NAME, hostconfigHasEntry(SP_OLD_STARTUP_NAME));
    }

    @Test
    public void testInstall_NoStartupSpecified() throws Exception {

        // With an empty old name, hostconfigHasEntry looks for lines that start with "=", so the
        // checks below test that no such line is present or created.
        String SP_OLD_STARTUP_NAME = "";
        // A different service name from the other tests, so this plist file name differs from
        // theirs.
        String SP_SERVICE_NAME = "com.zenribex.scmweb";
        String SP_SERVICE_FILENAME = "surroundscmweb";
        String SP_SERVICE_SCRIPT_FILENAME = "spscmservice";
        String SP_SERVICE_BINARY_DIRECTORY = "/usr/bin";
        String sourceHconfigBuildFileName = hostconfigYES;


        // Set the variables
        SpIACommon.setVariable(dip, "$SP_OLD_STARTUP_NAME$", SP_OLD_STARTUP_NAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_NAME$", SP_SERVICE_NAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_FILENAME$", SP_SERVICE_FILENAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_SCRIPT_FILENAME$", SP_SERVICE_SCRIPT_FILENAME);
        SpIACommon.setVariable(dip, "$SP_SERVICE_BINARY_DIRECTORY$", SP_SERVICE_BINARY_DIRECTORY);

        // Build the file objects
        File plistFile = new File(launchDaemonDir.getPath() + "/" + SP_SERVICE_NAME + ".plist");

        File sourceHostconfig = new File(testDir.getPath() + sourceHconfigBuildFileName);
        hostconfig = new File(testDir.getPath() + "/etc/hostconfig");
        TestCustomCode.copyFile(sourceHostconfig, hostconfig);
        assertTrue("Failed to copy hostconfig file", hostconfig.exists());
        // Precondition on the fixture, checked before install runs.
        assertFalse("hostconfig has entry for " + SP_OLD_STARTUP_NAME, hostconfigHasEntry(SP_OLD_STARTUP_NAME));


        // Build the action
        SpOSXLaunchD osxLaunchD = new SpOSXLaunchD(launchDaemonDir.getPath(), hostconfig.getPath());

        try {
            osxLaunchD.install(dip);
        } catch (InstallException ie) {
            ie.printStackTrace();
            assertTrue("osxLaunchD failed w/ exception: " + ie.toString(), false);
        }

        assertTrue("Did not run launchctl", osxLaunchD.ranLaunchCtl);
        assertTrue("Did not create launchDaemon.plist", plistFile.exists());
        assertTrue("Generated plist is not set to RunAtLoad", isRunAtLoad(plistFile));
        assertFalse("hostconfig still has entry for " + SP_OLD_STARTUP_NAME, hostconfigHasEntry(SP_OLD_STARTUP_NAME));
    }

    /** A plist that cannot be written fails the install instead of passing for success. */
    @Test(expected = InstallException.class)
    public void testInstall_PlistNotWritten() throws Exception {
        // Only $SP_SERVICE_NAME$ is set, and no hostconfig copy is made; the test depends only on
        // the plist target.
        SpIACommon.setVariable(dip, "$SP_SERVICE_NAME$", "com.zenribex.scmserver");
        // The "missing" subdirectory is never created under the scratch directory, so the plist
        // cannot be written there, and the expected InstallException must come from install.
        new SpOSXLaunchD(launchDaemonDir.getPath() + "/missing", testDir.getPath() + "/etc/hostconfig").install(dip);
    }

    private void cleanupHostconfig() {
        // The null check covers tests that never assigned hostconfig, such as
        // testInstall_PlistNotWritten.
        if ((hostconfig != null) && hostconfig.exists()) {
            assertTrue("Failed to delete temp hostconfig.", hostconfig.delete());
        }
    }

    /**
     * Deletes only the direct children of the directory. A non-empty subdirectory would fail its
     * delete and trip the assertion.
     */
    private void cleanupLaunchDaemons() {

        if ((launchDaemonDir != null) && launchDaemonDir.exists()) {

            File[] files = launchDaemonDir.listFiles();
            // listFiles returns null on an I/O error or if the path is not a directory; that case
            // skips the per-file loop.
            if (files != null) {
                for (File file : files) {
                    if (file.exists()) {
                        assertTrue("Failed to delete " + file.getPath(), file.delete());
                    }
                }
            }
            assertTrue("Failed to delete the launch daemon dir: " + launchDaemonDir.getPath(), launchDaemonDir.delete());
        }
    }

    /**
     * Scans line by line for the first line containing "RunAtLoad", then reads only the next line.
     * That line counts as true if it contains "true". For example, "<key>RunAtLoad</key>" followed
     * by "<true/>" returns true.
     */
    private boolean isRunAtLoad(File file) {

        boolean foundRunAtLoad, foundBoolean, isRunAtLoad;
        foundRunAtLoad = foundBoolean = isRunAtLoad = false;
        BufferedReader reader = null;
        String line;

        // A missing or unreadable plist fails the test here, before any reading is tried.
        assertTrue("pListFile does not exist: " + file.getPath(), file.exists());
        assertTrue("pListFile is not readable: " + file.getPath(), file.canRead());

        if (file.exists() && file.canRead()) {

            try {
                reader = new BufferedReader(new FileReader(file));
                while ((line = reader.readLine()) != null) {
                    // The key and its value must be on separate lines; a value on the same line as
                    // the key is not seen, because the next line is read instead.
                    if (!foundRunAtLoad && line.contains("RunAtLoad")) {
                        foundRunAtLoad = true;
                    } else if (foundRunAtLoad) {
                        // foundBoolean is true only if the line after the key mentions true or
                        // false. Any other line fails the assertion below.
                        foundBoolean = line.contains("true") || line.contains("false");
                        isRunAtLoad = line.contains("true");
                        break;
                    }
                }
                // These asserts also fail the test when the file ends right after the key line.
                assertTrue("Failed to find 'RunAtLoad', invalid plist", foundRunAtLoad);
                assertTrue("Failed to find a boolean value after 'RunAtLoad', invalid plist", foundBoolean);

            } catch (FileNotFoundException fe) {

                fe.printStackTrace();
                assertTrue("plistFile exists but can not be found?", false);

            } catch (IOException ioe) {

                ioe.printStackTrace();
                assertTrue("plistFile can be read, but threw an IOException?", false);

            } finally {
                // The reader is closed in finally, so it is released even when an assertion or
                // read error above ends the loop.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ioe) {

                        ioe.printStackTrace();
                        assertTrue("plistFile threw an exception on close?", false);
                    }
                }
            }
        }
        return isRunAtLoad;
    }

    /**
     * Returns true if any line starts with the name followed by "=". For example,
     * "SSCMSERVER=-YES-" matches, but an indented or commented-out line does not.
     */
    private boolean hostconfigHasEntry(String SP_OLD_STARTUP_NAME) {

        boolean hasEntry = false;
        BufferedReader reader = null;
        String line;

        // A missing or unreadable hostconfig returns false without failing, so the checks that
        // follow treat a deleted file as having no entry.
        if (hostconfig.exists() && hostconfig.canRead()) {

            try {
                reader = new BufferedReader(new FileReader(hostconfig));
                while ((line = reader.readLine()) != null) {
                    // Only the line's start is matched, so a longer name that begins with the same
                    // text but is followed by "=" at a different position is not counted.
                    if (line.startsWith(SP_OLD_STARTUP_NAME + "=")) {
                        hasEntry = true;
                        break;
                    }
                }

            } catch (FileNotFoundException fe) {

                fe.printStackTrace();
                assertTrue("hostconfig exists, but can not be found?", false);

            } catch (IOException ioe) {

                ioe.printStackTrace();
                assertTrue("hostconfig can be read, but threw an IOException?", false);

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ioe) {

                        ioe.printStackTrace();
                        assertTrue("hostconfig threw an exception on close?", false);
                    }
                }
            }
        }
        return hasEntry;
    }
}
