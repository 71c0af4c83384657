/*
 * Updates a key:value configuration file during install. readConfFile loads its lines into a map,
 * and install sets the ApplicationDirectory and install64 entries, plus Upgrade for client-only
 * installs, from installer variables. writeConfFile then rewrites the whole file from that map.
 * Exceptions from any step are caught in install and only logged, so this action does not stop the
 * installation; uninstall only records that it ran.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TTClientWrite extends CustomCodeAction
{
	private static boolean installTime;
	private static boolean DEBUG=true;


	public void install(InstallerProxy ip)
	throws InstallException
	{
		
		installTime = true;
		boolean isClientInstall = false;
		
		try {
			LogDebugMessage("---------- start TTClient Write ---------" );

			
			String pConfFile = ip.substitute("$TTCLIENT_CONF_PATH$");
			
			String clientOnly = ip.substitute("$CLIENT_ONLY$");
			if (clientOnly != null && clientOnly.equals("true")) {
				isClientInstall = true;
			}
			
			if (pConfFile != null) {
				// An empty map leaves the file as it was; a missing or unreadable file instead
				// throws out of readConfFile to the catch below.
				HashMap cmap = readConfFile(pConfFile);
				if (cmap != null && cmap.size() > 0) {
					
					String appDir = ip.substitute("$APPLICATION_DIR_1$"); 
					if (appDir != null && appDir.length() > 0) {
						cmap.put("ApplicationDirectory", appendFileSeparator(appDir));	// add a trailing file separator
					}
					
					String ins64 = ip.substitute("$INSTALL_64BIT$");
					if (ins64 != null && ins64.length() > 0) {
						cmap.put("install64", ins64);	
					}
					
					// Upgrade is copied only when $CLIENT_ONLY$ is exactly true, compared
					// case-sensitively.
					if (isClientInstall) {
						String clientUpgrade = ip.substitute("$CLIENT_UPGRADE$");
						if (clientUpgrade != null && clientUpgrade.length() > 0) {
							cmap.put("Upgrade", clientUpgrade);	
						}						
					}
					
					// The file is rebuilt from the map alone: HashMap order decides the line
					// order, and lines read without a key are not written back.
					writeConfFile(pConfFile, cmap);
				} else {
					LogDebugMessage("TT_CONF: Failed to read " + pConfFile);
				}
			} else {
				LogDebugMessage("TT_CONF: Conf file path string empty");
			}
		}
		catch (Exception e) {
			LogDebugMessage("TT_CLIENT_CONF: Exception: " + e.getMessage());
		}
		LogDebugMessage("---------- end TTClient Write ---------" );
	}
	
	public void uninstall(UninstallerProxy up)
	throws InstallException
	{
		installTime = false;
		
	}
	
	public String getInstallStatusMessage() {
		return "Updating ttstudio.conf";
	}
	
	public String getUninstallStatusMessage() {
		if(installTime){
			return "";
		} else {
			return "";
		}
	}
	
	/**
	 * Gives one trailing separator when the input has up to two: with / as separator, /opt/app
	 * becomes /opt/app/, /opt/app/ is kept, and /opt/app// loses one.
	 */
	private String appendFileSeparator(String inStr) {
		StringBuffer sb = new StringBuffer(inStr);
		if (!inStr.endsWith(File.separator)) {	// does it have a trailing fileseparator?
			sb.append(File.separator);
		} else {
			if (inStr.endsWith(File.separator+File.separator)) {	// does it have two trailing fileseparators?
				sb.deleteCharAt(sb.length()-1); 
			}
		}
		return sb.toString();
	}
	
	private void writeConfFile(String file, HashMap hmap) throws InstallException {
		BufferedWriter writer = null;
		try
		{
			String key = "";
			String value = "";
		
			File outFile = new File(file);
			// FileWriter truncates the file, so from here on the previous contents exist only in
			// the map.
			writer = new BufferedWriter(new FileWriter(outFile));
			if (writer != null) {
				Set<Map.Entry<String,String>> set = hmap.entrySet();
				for (Map.Entry<String,String> entry : set) {
					key = entry.getKey();
					value = entry.getValue();
					writer.write(key+":"+value);
					writer.newLine();
				}
			}
		}
		catch (FileNotFoundException ex) {
			LogDebugMessage("TTIA_writeConfFile FileNotFoundException: " + file);
			throw new NonfatalInstallException(ex.getMessage());
		}
		catch (IOException e) {
			LogDebugMessage("TTIA_writeConfFile IOException: " + file);
			throw new NonfatalInstallException(e.getMessage());
		}
		finally {
			// Flush and close run even after a write error; an exception thrown here replaces one
			// already thrown from the try.
			try {
				if (writer != null) {
					writer.flush();
					writer.close();
				}
			}
			catch (IOException e) {
				LogDebugMessage("TTIA_writeConfFile IOException[2]: " + file);
				throw new NonfatalInstallException(e.getMessage());
			}
		}
	}	
	
	private HashMap readConfFile(String file) throws InstallException {
		HashMap umap = new HashMap();

		try
		{
			File conFile = new File(file);
			BufferedReader reader = new BufferedReader(new FileReader(conFile));
			
			String line = "";
			
			while ((line = reader.readLine()) != null) {
				// A result above 0 also drops lines that start with a colon, whose key would be
				// empty.
				if ((line.indexOf(":")) > 0) {	// skip lines without a key
					// Limit 2 splits at the first colon only: key:a:b gives key key and value a:b.
					String[] split = line.split(":",2);
					if (split != null) {
						if (split.length == 2) {
							if ((split[0] != "") && (split[1] != "")) {
								umap.put(split[0], split[1]);
							}
						} else {
							LogDebugMessage("TTIA_readConfFile invalid line split: "+line);
						}
					} else {
						LogDebugMessage("TTIA_readConfFile null line split: "+line);
					}
				}
			}
			reader.close();
		}
		catch (FileNotFoundException ex) {
			LogDebugMessage("TTIA_readConfFile FileNotFoundException: " + file);
			// Both read failures become NonfatalInstallException, which install catches and logs.
			throw new NonfatalInstallException(ex.getMessage());
		}
		catch (IOException e) {
			LogDebugMessage("TTIA_readConfFile IOException: " + file);
			throw new NonfatalInstallException(e.getMessage());
		}
		
		return umap;
	}	
	
	
	public static void LogDebugMessage(String message) {
		// DEBUG is true and never changed in this class, so messages always print.
		if (DEBUG)
		{
			System.out.println(message);
		}
					
	}	


}
