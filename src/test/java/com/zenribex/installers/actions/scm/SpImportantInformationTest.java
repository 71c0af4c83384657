/*
 * Unit tests for SpImportantInformation that follow two paths. testAllMSVC sets one MSVC exit-code
 * variable on a DummyInstallerProxy, runs install through runImportantInformation and checks the
 * HTML left in $IMPORTANT_INFO$. The two LDD tests set directory, bitness and feature-list
 * variables and call the static areRequiredLibsPresent directly. Each test builds its own proxy,
 * so no variable state carries between tests.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.NonfatalInstallException;

import java.io.File;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SpImportantInformationTest {

    @Before
    public void setUp() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
    }

    /**
     * Test that all MSVC exit code name show up properly 
     */
    @Test
    public void testAllMSVC() {
        // Crossed with the two bitness values this gives six runs; for example "2010" with "64"
        // sets $MSVC_2010x64_EXIT_CODE$ and expects "Problem installing Microsoft Visual C++ 2010
        // x64" and "msvcredist_2010x64_install.log".
        String platformName[] = {"2005","2010","2013"};
        String octetLen[] = {"32","64"};
        
        for(String nameStr: platformName){
            for(String octetLenStr: octetLen){
                // A fresh proxy each pass keeps exactly one exit-code variable set, so the
                // asserted message can only come from this combination.
                DummyInstallerProxy installerProxy = new DummyInstallerProxy();
                
                SpIACommon.setVariable(installerProxy, "$MSVC_"+nameStr+"x"+octetLenStr+"_EXIT_CODE$", "1"); //exit-code 1 means general problem
                
                // The leading space separates the year from the bitness in the expected sentence.
                String human_MSVC = " x"+octetLenStr;
                String fileNameCheck = nameStr+"x"+octetLenStr; 
                
                // Show errors when the exit code is not 0, 3010 or 1638
                String htmlOutput = runImportantInformation(installerProxy);
                
                String recommend = "Problem installing Microsoft Visual C++ "+nameStr+human_MSVC;
                Assert.assertTrue(htmlOutput.contains(recommend));
                // The message names the redistributable's log file.
                recommend = "msvcredist_"+fileNameCheck+"_install.log";
                Assert.assertTrue(htmlOutput.contains(recommend));
            }
        }
    }

    @Test
    public void testLDD_MissingLibs() {
        // On Windows the body is skipped and the test passes without checking anything.
        if(SpIACommon.getOS() != SpIACommon.OSType.windows) {
            DummyInstallerProxy installerProxy = new DummyInstallerProxy();
            // Points at system directories with a 32-bit install requested, and expects the check
            // to report that libraries are missing.
            installerProxy.setVariable("$BINARY_DIR_1$","/usr/bin");
            installerProxy.setVariable("$APPLICATION_DIR_1$", "/var/lib/SurroundSCM");
            installerProxy.setVariable("$LSAPPLICATION_DIR_1$", "/var/lib/splicsvr");
            installerProxy.setVariable("$INSTALL_32BIT$", "1");
            installerProxy.setVariable("$CHOSEN_INSTALL_FEATURE_LIST$", "SCMClient,API,SCMServer,LSAdmin,LSServer,SCMWeb");
            
            try {
                // A NonfatalInstallException from the check becomes a test failure carrying the
                // exception text, rather than an error.
                Assert.assertFalse("testLDD_MissingLibs(Install 32-bit) found all libraries?",
                        SpImportantInformation.areRequiredLibsPresent(installerProxy));
            } catch (NonfatalInstallException e) {
                e.printStackTrace();
                Assert.fail("areRequiredLibsPresent had a fail: "+ e.toString());
            }
        }
    }
    
    @Test
    public void testLDD_AllLibs() {
        if(SpIACommon.getOS() != SpIACommon.OSType.windows) {
            DummyInstallerProxy installerProxy = new DummyInstallerProxy();
            // Every file under unitTests/ldd is a link to a dynamically linked system program.
            installerProxy.setVariable("$BINARY_DIR_1$", new File("unitTests/ldd/bin").getAbsolutePath());
            // getAbsolutePath resolves these relative paths against the JVM working directory, so
            // unitTests/ldd must exist under the directory the tests run from.
            installerProxy.setVariable("$APPLICATION_DIR_1$", new File("unitTests/ldd/app").getAbsolutePath());
            installerProxy.setVariable("$LSAPPLICATION_DIR_1$", new File("unitTests/ldd/lic").getAbsolutePath());
            // Here a 64-bit install is requested, and every library must be found for the check to
            // return true.
            installerProxy.setVariable("$INSTALL_32BIT$", "0");
            installerProxy.setVariable("$CHOSEN_INSTALL_FEATURE_LIST$", "SCMClient,API,SCMServer,LSAdmin,LSServer,SCMWeb");
            
            try {
                Assert.assertTrue("testLDD_MissingLibs(Install 64-bit) Missing libraries reported?",
                        SpImportantInformation.areRequiredLibsPresent(installerProxy));
            } catch (NonfatalInstallException e) {
                e.printStackTrace();
                Assert.fail("areRequiredLibsPresent had a fail: "+ e.toString());
            }
        }
    }
    
    /**
     * Runs the action's install step and returns the generated HTML; an InstallException fails the
     * test, so the return is reached only after a successful install.
     */
    private String runImportantInformation(
            DummyInstallerProxy installerProxy) {
        SpImportantInformation importantInformation = new SpImportantInformation();
        
        try {
            importantInformation.install(installerProxy);
        } catch (InstallException e) {
            Assert.fail("ImportantInformation failed: "+e.toString());
        }
        
        return SpIACommon.getVariable(installerProxy, "$IMPORTANT_INFO$");
    }
}
