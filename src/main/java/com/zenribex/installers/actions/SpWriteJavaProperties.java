/*
 * Merges name/value pairs taken from installer variables into a Java properties file, creating the
 * file if needed. install reads the target path, a comma-separated list of names and a
 * comma-separated list of value references, and checks that the two counts match. It then loads
 * the properties the file already has, resolves and sets each pair, and writes the whole set back.
 * A count mismatch, a file that cannot be created, or an I/O failure ends in a
 * FatalInstallException.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class SpWriteJavaProperties extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		return "Writing java properties to file...";
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		SpIACommon.logDebugMessage("(D) ------ Start of SpWriteJavaProperties --------");

		String propsPath = SpIACommon.getVariable(ip, "$PROPERTIES_PATH$");
		String propNames = SpIACommon.getVariable(ip, "$PROPERTY_NAMES$");
		String propValues = SpIACommon.getVariableNoRef(ip, "$PROPERTY_VALUES$"); // need a non-expanding variable function for path with dollar signs
		
		// String.split drops trailing empty entries, so "a,b," gives two names, while an empty
		// string still gives one empty entry.
		List<String> propNameList = new ArrayList<String>(Arrays.asList(propNames.split(",")));
		List<String> propValueList = new ArrayList<String>(Arrays.asList(propValues.split(",")));
		
		// Both lists must have the same number of elements.
		if (propNameList.size() != propValueList.size()) {
			throw new FatalInstallException("SpWriteJavaProperties - The $PROPERTY_NAMES$ variable does not have the same number of entries as the $PROPERTY_VALUES$ variable");
		}
		
		// first create this file.
		File propFile = new File(propsPath);
		// A failed creation is only logged here; the exists check below is what stops the install.
		if (!propFile.exists()) { // try to create the file
			try { 
				propFile.createNewFile();
			} catch (IOException e) {
				SpIACommon.logDebugMessage("Failed to create propFile at [" + propFile.getAbsolutePath() + "]", true);
				e.printStackTrace();
			}
		}
		
		// fail out if the file could not be created. 
		if (!propFile.exists()) {
			throw new FatalInstallException("Failed to create Surround SCM Web Server properties file at " + propFile.getAbsolutePath());
		}
		
    	Properties javaProperties = new Properties();
    	InputStream input = null;
    	OutputStream output = null;

		File configFile = new File(propsPath);
    	
    	try {
    		SpIACommon.logDebugMessage("Preparing to write properties to [" + propsPath + "]");
    		
    		input = new FileInputStream(configFile);

    		// Existing entries are loaded first, so keys that are not named in the lists survive
    		// the rewrite.
    		javaProperties.load(input);
    		Iterator<String> propNameListIterator = propNameList.iterator();
    		Iterator<String> propValueListIterator = propValueList.iterator();

    		// Names and values are paired by position. A repeated name keeps the value of its last
    		// pair, because setProperty replaces the earlier value.
    		while(propNameListIterator.hasNext() && propValueListIterator.hasNext()) { // loop through each property and value
    			// any variables that still have ${VARIABLE} references need to be expanded.
    			String propName = propNameListIterator.next().trim();
    			String propValue = propValueListIterator.next();
    			// Each value is treated as a variable reference and resolved, then trimmed; names
    			// are trimmed too.
    			propValue = SpIACommon.getVariable(ip, propValue.trim()).trim();
    			SpIACommon.logDebugMessage("Setting property [" + propName + ":" + propValue + "]");
    			javaProperties.setProperty(propName, propValue);
    		}
    			
    		// Opening the output truncates the file, so this must come after load has read the old
    		// contents.
    		output = new FileOutputStream(configFile);
			// Writes every property, escaped in the Properties format, after an empty comment line
			// and a date comment line.
			javaProperties.store(output, "");
    		
    	} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new FatalInstallException("Failed to set java properties.  FileNotFoundException: " + e.getMessage());
    	} catch (IOException e) {
			e.printStackTrace();
			throw new FatalInstallException("Failed to set java properties.  IOException: " + e.getMessage());
		} finally {
    		if (input != null) {
    			try {
    				input.close();
    			} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    		if (output != null) {
    			try {
    				output.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	
    	SpIACommon.logDebugMessage("(D) ------ End of SpWriteJavaProperties --------");
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

}
