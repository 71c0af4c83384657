package com.zenribex.installers.actions.scm;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs the extracted GetXcodeVersion helper on the Xcode bundle's version.plist and stores its
 * output in $XCODE_DETAILED_VERSION$.
 */
public class SpGetXcodeVersion extends CustomCodeAction {
    private final boolean DEBUG = true;
    private final String COMPARE_ERR = "-2";
    
    public SpGetXcodeVersion() {
    }

    public String getInstallStatusMessage() {
        return "Detecting Xcode version...";
    }

    public String getUninstallStatusMessage() {
        return null;
    }


    // declare the native method
    public native String getFileVersion(String filename);

    public void install(InstallerProxy ip) throws InstallException {

    	// get the executable from the resource dir 
		File xcodeVersionExe = SpIACommon.extractExecutable("GetXcodeVersion");
		// When the helper cannot be extracted, the variable is left unchanged rather than cleared.
		if (xcodeVersionExe != null && xcodeVersionExe.exists())
		{
	        String xcodeDir = SpIACommon.getVariable(ip, "$XCODE_DIR$");

			// capture the version out put
			String xcodeVersion = runGetXcodeVersion(xcodeVersionExe.getPath(), xcodeDir);
			if (DEBUG)
				System.out.println("(D) Executable Version:" + xcodeVersion);
			
			// set the Xcode detailed version that we find
			SpIACommon.setVariable(ip, "$XCODE_DETAILED_VERSION$", xcodeVersion);		
		}
    }
    
    /**
     * appBundleDir is the .app bundle directory, and "/Contents/version.plist" is appended to
     * it. Returns all of the helper's stdout lines joined with no separator.
     */
    public String runGetXcodeVersion(String exeFile, String appBundleDir) {
    
        String val = "";
        
    	// modify the hfs to the viersion plist
    	String versionPlist = appBundleDir + "/Contents/version.plist";

		if (DEBUG)
			System.out.println("(D) Preparing to run: " + exeFile + " -versionFilePath \"" + versionPlist + "\"");
    	// get the property version by running the executable
    	try {
    	    
    		// Get runttime
    		Runtime rt = Runtime.getRuntime();

    		// Start process, passing the plist path as a single argument
    		InputStream in = rt.exec(new String[] { exeFile, "-versionFilePath", versionPlist }).getInputStream();
    		InputStreamReader reader = new InputStreamReader( in );
    		BufferedReader br = new BufferedReader( reader );
    		String line;
    		while ( ( line = br.readLine() ) != null )
    		{
    			val += line;
    		}
    		br.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    		// On an I/O failure, "-2" is appended to whatever output was already read. A partial
    		// read can therefore end with "-2" rather than equal it.
    		val += this.COMPARE_ERR;
    	}
    	
		if (DEBUG)
			System.out.println("(D) result: " + val);    	
    	
    	return val;
    }
    
    public void uninstall(UninstallerProxy up) throws InstallException {
    }
}
