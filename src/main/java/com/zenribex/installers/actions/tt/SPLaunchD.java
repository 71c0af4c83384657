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
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Creates or refreshes the launchd plist for the service. It carries over the RunAtLoad setting
 * from an existing plist, or from an enabled legacy /etc/hostconfig entry.
 */
public class SPLaunchD extends CustomCodeAction{
	private static boolean installTime;
	private static boolean DEBUG = true;
	
	public void install(InstallerProxy ip)
			throws InstallException {
		installTime = true;

		// Get IA variables
		Boolean bServiceEnabled = false;
		Boolean bRunAtStartup = false;
		Boolean bPlistExists = false;
		try 
		{
			String sFilePath = "/Library/LaunchDaemons/";

			// Old startup name
			String sOldStartupName = ip.substitute("$SP_OLD_STARTUP_NAME$");
			// New naming convention
			String sServiceName = ip.substitute("$SP_SERVICE_NAME$");
			String sFilename = ip.substitute("$SP_SERVICE_FILENAME$");
			String sScriptFilename = ip.substitute("$SP_SERVICE_SCRIPT_FILENAME$");
			String sBinDir = ip.substitute("$SP_SERVICE_BINARY_DIRECTORY$");

			// Read old startup /conf variable
			if (sOldStartupName != null && sOldStartupName.length() > 0)
				bServiceEnabled = readHostConfFile("/etc/hostconfig", sOldStartupName);
			
			if (sServiceName != null && sFilename != null && sScriptFilename != null && sBinDir != null)
			{
				String sBinDirWithFileSeparator = appendFileSeparator(sBinDir);
				sFilePath += sServiceName + ".plist";
				File plistFile = new File(sFilePath);

				// File must exist from previous install or it's new
				if(plistFile.exists() && plistFile.isFile())
				{
					bPlistExists = true;
					bRunAtStartup = readPlistFile(sFilePath);
				}
				
				// Always create the file on first install if it
				// doesn't exist regardless of old startup name
				if(!bPlistExists)
				{
					// write the plist file
					writePlistFile(sFilePath, sServiceName, sBinDirWithFileSeparator + sFilename, sBinDirWithFileSeparator + sScriptFilename, false);
					
					// load the plist
					Runtime.getRuntime().exec("/bin/launchctl load " + sFilePath).waitFor();
				}
				
				// Rewrite an existing plist keeping its RunAtLoad setting
				if(bPlistExists)
				{
					// write the plist file
					writePlistFile(sFilePath, sServiceName, sBinDirWithFileSeparator + sFilename, sBinDirWithFileSeparator + sScriptFilename, bRunAtStartup);	
				}
				else if(bServiceEnabled)
				{
					// Old startup item was enabled, so enable RunAtLoad
					writePlistFile(sFilePath, sServiceName, sBinDirWithFileSeparator + sFilename, sBinDirWithFileSeparator + sScriptFilename, true);	
				}
			}
		} catch (Exception e){
			ip.setVariable("$CONF_READ_EXCEPTION$", e.getMessage());
			System.out.println("TT conf read exception: " + e.getMessage());
		}
	}
	
	// append a file separator if the path is missing it on the end
	private String appendFileSeparator (String sData)
	{
		StringBuffer sb = new StringBuffer(sData);
		if(!sData.endsWith(File.separator))
			sb.append(File.separator);
		else if(sData.endsWith(File.separator + File.separator))
			sb.deleteCharAt(sb.length()-1);
		
		return sb.toString();
	}
	
	public void uninstall(UninstallerProxy up)
			throws InstallException {
		installTime = false;


	}

	public String getInstallStatusMessage() {
		return "Updating Launch Daemons";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
	
	// Read the conf file looking for the startup item
	private static Boolean readHostConfFile(String sFilePath, String sStartupItem) throws InstallException
	{
		Boolean bRetVal = false;
		
		try
		{
			// Open the the static host configuration file
			File hostconfFile = new File(sFilePath);
			
			// Check for existence
			if(!hostconfFile.isFile()) 
			{
				LogDebugMessage("SPLaunchD_readHostConfFile FileNotFound: " + sFilePath);
				return bRetVal;
			}
			
			// Build the temp file
			File hostconfFile_temp = new File(sFilePath + ".tmp");

			String sLine = "";
			
			BufferedReader bReader = new BufferedReader(new FileReader(hostconfFile));
			BufferedWriter bWriter = new BufferedWriter(new FileWriter(hostconfFile_temp));
		
			while( (sLine = bReader.readLine()) != null )
			{
				// The name must end where the line's key ends, so keys that only begin with the
				// item name are kept.
				if(sLine.trim().matches(Pattern.quote(sStartupItem) + "\\b.*"))
				{
					// Found startup item, now read past the equals
					String[] arrValues = sLine.split("=", 2);
					
					if(arrValues != null)
					{
						if(arrValues.length == 2)
						{
							// If the yes flag was found, then we are enabled.
							// We do not write the line to the new file.
							if(arrValues[1].contains("YES"))
								bRetVal = true;
						}
						else
							LogDebugMessage("SPLaunchD_readHostConfFile invalid line split: " + sLine);
					}
					else
						LogDebugMessage("SPLaunchD_readHostConfFile null line split: " + sLine);
				}
				else
				{
					// Write all other start up items
					bWriter.write(sLine);
					bWriter.newLine();
				}
			}
			
			// Close the files
			bReader.close();
			bWriter.close();
		
			// Only write to a re-named file upon success
			// This preserves the chance to try again later
			if(hostconfFile.delete())
			{
				if(!hostconfFile_temp.renameTo(hostconfFile))
					LogDebugMessage("SPLaunchD_readHostConfFile Could not rename file: " + hostconfFile_temp);
			}
			else
				LogDebugMessage("SPLaunchD_readHostConfFile Could not delete file: " + sFilePath);

		}
		catch (FileNotFoundException eFNF) 
		{
			LogDebugMessage("SPLaunchD_readHostConfFile FileNotFoundException: " + sFilePath);
			throw new NonfatalInstallException(eFNF.getMessage());
		} 
		catch (IOException eIO) 
		{
			LogDebugMessage("SPLaunchD_readHostConfFile IOException: " + sFilePath);
			throw new NonfatalInstallException(eIO.getMessage());
		}
		
		return bRetVal;
	}
	
	// Read the plist file and extract the "RunAtLoad" setting
	private static Boolean readPlistFile(String sFilePath) throws InstallException
	{
		Boolean bRetVal = false;
		
		try
		{			
			// Open the plist file
			File plistFile = new File(sFilePath);
			
			// Check for existence
			if(!plistFile.isFile()) 
			{
				LogDebugMessage("SPLaunchD_readPlistFile FileNotFound: " + sFilePath);
				return bRetVal;
			}
			String sLine = "";
			
			BufferedReader bReader = new BufferedReader(new FileReader(plistFile));
			boolean bFoundKey = false;
			
			while( (sLine = bReader.readLine()) != null )
			{
				// Assumes the value sits on the line right after the RunAtLoad key, as
				// writePlistFile lays it out. Other layouts read as false.
				if(bFoundKey)
				{
					bFoundKey = false;
					 
					// The line after the key holds its value
					if(sLine.trim().startsWith("<true/>"))				
						bRetVal = true;
				}
				else if(sLine.trim().startsWith("<key>RunAtLoad</key>"))				
					bFoundKey= true;
			}
			
			// Close the file
			bReader.close();
		}
		catch (FileNotFoundException eFNF) 
		{
			LogDebugMessage("SPLaunchD_readConfFile FileNotFoundException: " + sFilePath);
			throw new NonfatalInstallException(eFNF.getMessage());
		} 
		catch (IOException eIO) 
		{
			LogDebugMessage("SPLaunchD_readConfFile IOException: " + sFilePath);
			throw new NonfatalInstallException(eIO.getMessage());
		}

		return bRetVal;
	}
	
	// Write or re-write plist file
	private void writePlistFile(String sFilePath, String sLabel, String sProgramPath, String sScriptPath, Boolean bEnable) throws InstallException
	{
		BufferedWriter bWriter = null;
		
		try
		{
			List<String> arrText = new ArrayList<String>();
			
			File plistFile = new File(sFilePath);
			
			bWriter = new BufferedWriter(new FileWriter(plistFile));
			
			if(bWriter != null)
			{
				// Add header			
				arrText.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				arrText.add("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">");
				arrText.add("<plist version=\"1.0\">");
				
				// Start the dictionary section
				arrText.add("<dict>");
				
				// Add disabled key 
				arrText.add("   <key>Disabled</key>");
				arrText.add("   <false/>");
				
				// Add the Label
				arrText.add("   <key>Label</key>");
				// The label and paths are inserted without XML escaping, so characters like & or <
				// would produce an invalid plist.
				arrText.add("   <string>" + sLabel + "</string>");
	
				// Build the program arguments
				arrText.add("   <key>ProgramArguments</key>");
				arrText.add("   <array>");
				arrText.add("      <string>" + sProgramPath + "</string>");
				arrText.add("      <string>" + sScriptPath + "</string>");
				arrText.add("      <string>start</string>");
				arrText.add("   </array>");
				
				// Disable or Enable RunAtLoad
				arrText.add("   <key>RunAtLoad</key>");
				if(bEnable)
					arrText.add("   <true/>");
				else
					arrText.add("   <false/>");
				
				// Set the user account to run the program
				arrText.add("   <key>UserName</key>");
				arrText.add("   <string>root</string>");
	
				// Close the dictionary
				arrText.add("</dict>");				
				arrText.add("</plist>");
				
				// Write out the lines added
				for(String sLine : arrText)
				{
					bWriter.write(sLine);
					bWriter.newLine();
				}
			}
		}
		catch (FileNotFoundException eFNF) 
		{
			LogDebugMessage("SPLaunchD_writePlistFile FileNotFoundException: " + sFilePath);
			throw new NonfatalInstallException(eFNF.getMessage());
		} 
		catch (IOException eIO) 
		{
			LogDebugMessage("SPLaunchD_writePlistFile IOException: " + sFilePath);
			throw new NonfatalInstallException(eIO.getMessage());
		}
		finally
		{
			// Flush and close run even after a write error. An error here replaces any exception
			// thrown from the try block.
			try 
			{
				if(bWriter != null)
				{
					bWriter.flush();	
					bWriter.close();
				}
			}
			catch (IOException eIO) 
			{
				LogDebugMessage("SPLaunchD_writePlistFile IOException[2]: " + sFilePath);
				throw new NonfatalInstallException(eIO.getMessage());
			}
		}
	}

	/**
	 * Output goes to stdout only while DEBUG is true.
	 */
	public static void LogDebugMessage(String sMsg)
	{
		if(DEBUG)
			System.out.println(sMsg);
	}
	
}
