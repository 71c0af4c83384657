package com.zenribex.installers.actions.tt;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ttwebdeprecatedlist
{
	static private String deprecateListFile = "ttwebdeprecated.txt";
	static private String[] deprecatedList;

    /***************************
    ** Get List of Files to Check
    ** from Resource File
	***************************/
	public static String[] GetFileList()
	{
        // Each call rereads the resource. If it is missing or unreadable, this returns whatever
        // list an earlier call left, or null when none succeeded.
        ReadFileListFromSource();
        return deprecatedList;
	}

    /***************************
    ** Common Function to Read in the 
    ** Deprecated File list
	***************************/
    private static void ReadFileListFromSource()
    {
        try
        {
        	InputStream iS = null;
    		BufferedReader bR = null;
        	
            // A relative name, so the resource is looked up beside this class in its package.
            iS = ttwebdeprecatedlist.class.getResourceAsStream(deprecateListFile);
			
            if(iS != null)
            {
    			// No charset is given, so lines are decoded with the platform default charset.
    			bR = new BufferedReader(new InputStreamReader(iS));
            }
            if (bR != null)
            {
                ArrayList<String> xArr = new ArrayList<String>();

                // Read each line of the resource file into a list.
                String strLine = null;
                while((strLine = bR.readLine()) != null)
                {
                    xArr.add(strLine);
                }
                bR.close();

                // The deprecated list is then populated from the file list
                String[] strAry = new String[]{};
                // Blank lines are kept as empty entries. The array is replaced only after the
                // whole file has been read.
                deprecatedList = xArr.toArray(strAry);
            }
        }
        catch (FileNotFoundException xe)
		{
        	System.out.println("FileNotFoundExection: " + xe.getMessage());
		}
        catch (IOException xe)
		{
        	System.out.println("IOException: " + xe.getMessage());
		}
        return;
    }
}
