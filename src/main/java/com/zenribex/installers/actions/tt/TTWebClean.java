/*
 * Deletes a fixed list of files from the "ttweb" subdirectory of a previous HTML install directory
 * while installing. install() resolves $HTML_DIR_1$, builds the target directory with
 * appendFileSeparator, then deletes each name returned by ttwebdeprecatedlist.GetFileList(). An
 * exception on one name is logged and the loop moves on to the next. The two appendFileSeparator
 * overloads work as a pair: the File version yields text only for a directory that exists, and the
 * String version falls back to guessing the separator from the text when that result is empty.
 * Uninstall does nothing.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Cleans out deprecated TTWeb files prior to installation
 * $HTML_DIR_1$  --> HTML directory of the previous install
 * Actions -> Run Custom Code...
 *
 */
public class TTWebClean extends CustomCodeAction
{
    private static boolean installTime = false;

    public void install(InstallerProxy ip) throws InstallException
    {
        installTime = true;

        // An empty substitution skips every deletion below, so the install continues with nothing
        // removed.
        String prevHtmlDir = ip.substitute("$HTML_DIR_1$");

        LogDebugMessage("---- START TTWEB CLEAN ----");

        // do file cleanup
        if (prevHtmlDir != null && !prevHtmlDir.equals(""))
        {
            // "ttweb/" is always appended with a forward slash after whichever separator
            // appendFileSeparator chose; for example, an existing "C:\web" on Windows gives
            // "C:\web\ttweb/".
            String htmlDir = appendFileSeparator(prevHtmlDir) + "ttweb/";
            String[] filelist;
            LogDebugMessage("HTML directory: " + htmlDir);
            filelist = ttwebdeprecatedlist.GetFileList();
            if(filelist != null)
            {
                for( int i=0;i < filelist.length; i++)
                {
                    // The try sits inside the loop so that a failure on one entry does not stop
                    // the remaining deletions.
                    try
                    {
                          deleteFile(htmlDir + filelist[i]);
                    }
                    catch (Exception f)
                    {
                        LogDebugMessage("ttwebclean: " + filelist[i] + " -- " + f.getMessage());
                    }
                }
            }
        }

        LogDebugMessage("----  END TTWEB CLEAN  ----");

    }


    private void deleteFile(String f)
    {
        deleteFile(new File(f));
    }

    private void deleteFile(File f)
    {
        // isFile() is false for directories and missing paths, so those are skipped silently; only
        // a regular file whose delete() returns false is logged.
        if (f.isFile())
        {
            if (!f.delete())
            { LogDebugMessage("Couldn't delete file: " + f); }
        }
    }

    public void LogDebugMessage(String message)
    {
        System.out.println("ttwebclean: " + message);
    }

    public void uninstall(UninstallerProxy up) throws InstallException
    {

    }

    public String getInstallStatusMessage()
    {
        return "Looking for previous installer settings...";

    }

    public String getUninstallStatusMessage()
    {
    	return "";
    }


    /**
     * Returns "" when the directory does not exist, and the String overload treats that empty
     * result as its signal to fall back; otherwise it returns the path ending in the platform
     * separator.
     */
    public String appendFileSeparator(File dir)
    {
    	StringBuffer sb = new StringBuffer();

        if (dir.exists())
        {
        	sb.append(dir.getPath());
        	// new File("") has an empty path, and this check keeps charAt from reading index -1 on
        	// it.
        	if (sb.length() > 0)
        	{
        		if (sb.charAt(sb.length()-1) != File.separatorChar)
        		{
        			sb.append(File.separator);
        		}
        	}
        }
        return sb.toString();
    }

    public String appendFileSeparator(String dirStr)
    {
     	String rtnStr = appendFileSeparator(new File(dirStr));
     	// Reached when the path does not exist yet, so the separator is inferred from the text
     	// rather than from the file system.
     	if (rtnStr == null || rtnStr.equals(""))
     	{
            StringBuffer sb = new StringBuffer(dirStr);
            String delims = "/";
            String delims2 = "\\";
            String delimToUse = File.separator;
            int i1 = dirStr.indexOf(delims); // find first "/"
            int i2 = dirStr.indexOf(delims2); // find first "\"

           // determine which separator is used in the path
            if ((i1 >= 0) && (i2 < 0))
            {
                delimToUse = delims;
            }
            else
            {
                if ((i2 >= 0) && (i1 < 0))
                {
                   delimToUse = delims2;
                }
            }

            // make sure it ends with separator
            // if there are 2 separators, strip one off
            if (!dirStr.endsWith(delimToUse))
            {
                sb.append(delimToUse);
            }
            else if (dirStr.endsWith(delimToUse+delimToUse))
            {
            	if (dirStr.length() > 2)
            	{
            		sb.deleteCharAt(sb.length()-1);
            	}

            }
     		rtnStr = sb.toString();
     	}
     	return rtnStr;
    }

}
