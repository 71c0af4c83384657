package com.zenribex.installers.actions.tt;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TTVersionCompare extends CustomCodeAction
	{
		private final boolean DEBUG_IAVARS = true;
		private final boolean DEBUG = true;
		private final String[] iavars ={"$MAJOR_NUM$","$MINOR_NUM$","$POINT_NUM$","$BUILD_NUM$"};
		private final String[] payloadiavars = {"$PAYLOAD_MAJOR$","$PAYLOAD_MINOR$","$PAYLOAD_POINT$"};
		private final String COMPARE_ERR = "-2";
		private String platform;
		
		public String getInstallStatusMessage()
		{
			return "Comparing executable versions...";
		}
		
		// Native lookup of a file's version
		public native String getFileVersion(String file);
		
		public void install(InstallerProxy ip) throws InstallException
		{
			String 		compareVersion = ip.substitute("$COMPARE_VERSION$");
			String[] 	parts;
			int 		cursor = 0;
			int 		result = 0;
			String 		content = "";
			String 		command = "";
					
			// Determine the platform
			platform = ip.substitute("$PLATFORM$");
			
			if (platform == null)
			{
				platform = "";
			}
			
			boolean updateVars = false;
			String temp = ip.substitute("$UPDATE_VARS$"); 
			
			// Vars are updated unless UPDATE_VARS holds some value other than "" or "1".
			if (temp.equals("") || temp.equals("1"))
				updateVars = true;

			if (platform.equals("win"))
			{
				// On Windows, extract GetFileVersion.exe and run it against the executable
				File extractedExec = SpIACommon.extractExecutable("GetFileVersion.exe", TTVersionCompare.class);
				if (extractedExec != null && extractedExec.exists())
				{
					String pathToExtractedExecutable = extractedExec.getPath();
					
					temp = ip.substitute("$EXECUTABLE_PATH$");
					// The target path, and the tool's path when it holds a space, are quoted so
					// spaces survive exec's tokenizing.
					command = (pathToExtractedExecutable.contains(" ") ? "\"" + pathToExtractedExecutable + "\"" : pathToExtractedExecutable) + " \"" + temp + "\"";
				}
			}
			else
			{
				command = ip.substitute("$COMMAND_LINE$");
			}	
			
			String versionString = runGetFileVersion(command);
			
			// An empty output (no command or no output) or COMPARE_ERR (the command could not run)
			// yields COMPARE_ERR.
			if (versionString.equals("") == false && versionString.equals(COMPARE_ERR) == false)
			{
				// If it's mac, also keep the full version string
				if (platform.equals("mac"))
				{
					ip.setVariable("$MACOS_VER$", versionString);
					System.out.println( "MACOS_VER: " + versionString);
				}
				
									
				// Parse versions and do some comparing.
				parts = parseVersionString(versionString, platform.equals("win"));
				String[] partsPayload = parseVersionString(compareVersion, platform.equals("win"));
	
				if (parts != null)
				{
					int installedPart = 0;
					int payloadPart = 0;
					
					// An installed version with fewer parts than the payload counts its missing
					// parts as 0, so "2.1" is older than "2.1.3"; extra installed parts, such as a
					// build number, are not compared.
					int partCount = Math.max(parts.length, partsPayload == null ? 0 : partsPayload.length);
					for (cursor = 0; cursor < partCount; cursor++)
					{
						if (cursor >= parts.length)
						{
							content = "0";
						}
						else if (parts[cursor] != null)
						{
							// An empty part keeps the previous content reassignment; "" falls back
							// to "0". A non-numeric part such as "3b" makes parseInt throw.
							content = parts[cursor];
						}
						
						if (content == null || content.equals(""))
						{
							content = "0";
						}
												
						// Set the installed version variables
						if (updateVars == true && cursor < iavars.length)
						{
							ip.setVariable(iavars[cursor], content);
						}
	
						installedPart = Integer.parseInt(content);
	
						// Since we're comparing Major-Minor-Patch, we'll need to compare against the payloadVersion while we're here
						if (partsPayload != null && cursor < partsPayload.length)
						{
							if (partsPayload[cursor] != null)
							{
								content = partsPayload[cursor];
							}
								
							if (content == null || content.equals(""))
							{
								content = "0";
							}
							
							payloadPart = Integer.parseInt(content);
							
							if (updateVars == true && cursor < payloadiavars.length)
							{
								ip.setVariable(payloadiavars[cursor], content);
							}
							
							// The first differing part decides the result
							if (result == 0)
							{
								if (installedPart < payloadPart)
								{
									result = 1;
								}
								else if (installedPart > payloadPart)
								{
									result = -1;
								}
							}
						}
					}
				}	// end if parts != null
				
				ip.setVariable("$COMPARE_VER_RESULT$", Integer.toString(result));			
			} //  end if versionString != ""
			else
			{
				ip.setVariable("$COMPARE_VER_RESULT$", COMPARE_ERR);
			}
		}
		
		public void uninstall(UninstallerProxy up) throws InstallException
		{	
		}
		
		public String getUninstallStatusMessage()
		{
			return null;
		}
		
		// Split the version string up into major, minor, point, and make platform adjustments
		public String[] parseVersionString(String versionString, boolean isWin)
	    {
			String temp = versionString;
			
			if (isWin == false && versionString.startsWith("Version"))
			{
				// Take the word following "Version"
				int trimStart = versionString.indexOf(" ") + 1;
				int trimEnd = versionString.indexOf(" ", trimStart);
				// With no space after the number, the number runs to the end.
				if (trimEnd < 0)
				{
					trimEnd = versionString.length();
				}
				
				if (trimStart >= 0 && trimEnd <= temp.length())
				{
					temp = versionString.substring(trimStart, trimEnd);
				}
			}
			
			// The argument is a regex, so the dot must be escaped; "2.1.0" splits to three parts.
			String[] parts = temp.split("\\.");
			return parts;
	    }
		
		// Runs the given command line and returns its output as a single string
		public String runGetFileVersion(String cmdLine)
		{
			StringBuffer sb = new StringBuffer();
			Process proc;
			
			try
			{
				if (cmdLine.equals("") == false)
				{
					// Runtime.exec splits the command on whitespace, so quotes are not treated as
					// grouping by a shell.
					proc = Runtime.getRuntime().exec(cmdLine);
					InputStream  inputstream =  proc.getInputStream();
	
					//InputStreamReader reads in bytes and translates them to char using default charset
					InputStreamReader in = new InputStreamReader(inputstream);
	
					//BufferedReader reads in a buffer of characters from the InputStreamReader
					BufferedReader br = new BufferedReader(in);
	
					String line;
					// This builds a single, lengthy string to send back
					while ((line = br.readLine()) != null) 
					{
					  // Lines are joined without separators, so multi-line output runs together.
					  sb.append(line);
					}
					br.close();
					proc.destroy();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				sb.append(COMPARE_ERR);	
			}
	    
			System.out.println("(vcheck)" + cmdLine + " result: " + sb.toString());
			
		    return sb.toString();
		}
	
	
	// Copies the bundled GetFileVersion.exe to a temporary file
	public File extractExecutable()
	{
		File tempFile = null;
		try{
			InputStream in = TTVersionCompare.class.getResourceAsStream("GetFileVersion.exe");
			tempFile = File.createTempFile("GetFileVersion", ".exe");

			FileOutputStream out = new FileOutputStream(tempFile);
			
			byte[] buffer = new byte[32 * 1024];
			int len;
			// A missing resource leaves in null and the resulting exception is not caught; the
			// empty temp file is still not returned then.
			while ((len = in.read(buffer)) > 0){
				out.write(buffer,0,len);
			}
			in.close();
			out.close();
			// The temp copy is removed only when the JVM exits.
			tempFile.deleteOnExit();
		} catch (FileNotFoundException e) {
			System.out.println("(vcheck) FileNotFoundExection: " + e.getMessage());

		} catch (IOException e) {
			System.out.println("(vcheck) IOException: " + e.getMessage());

		}
		return tempFile;
	}

	
}
