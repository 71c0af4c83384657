/*
 * Reports the outcome of a redistributable install step whose exit code, version, architecture and
 * log path arrive as installer variables. install() builds one text block in which an exit code of
 * "0", "3010" or an empty value counts as success. Any other code causes the log file at
 * $MSVC_LOGPATH$ to be appended through ReadMSVCresults. The block is only printed to standard
 * output, and no installer variable is set.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Verifies msvc redist installed cleanly or not
 *
 */
public class msvc_errorcheck extends CustomCodeAction {

	  /**
	   * The fixed DEBUG value makes LogDebugMessage always print.
	   */
	  private final boolean DEBUG = true;

	  public String getInstallStatusMessage() {
	    String str = "";

	    return str;
	  }

	  public void install(InstallerProxy ip) throws InstallException {
		  StringBuffer sb = new StringBuffer();

		  // if result is not 0 --> unexpected error occured:
		  	//  test here, then call a method to dump the log file
			// 0: Success: The command completed successfully.
			// 3010: Success: Additional reboot required before install will take effect.
		  // if any other result, read the log file
		  //  display/echo to standard out

		  String code = ip.substitute("$MSVC_EXIT_CODE$");
		  String version = ip.substitute("$MSVC_VERSION$");
		  String arch = ip.substitute("$MSVC_ARCH$");
		  String logPath = ip.substitute("$MSVC_LOGPATH$");


		  sb.append("\n=== msvc start ===\n");
		  sb.append("msvc redistributable ["+arch+"]" + "["+version+"]" + " : " + code);

		  sb.append("\n");

		  boolean anyprob=false;

		  // For example, a code of "3010" adds no log, while "1638" marks a problem and appends
		  // the whole log file to the report.
		  if( (code.length() == 0) || (code.equals("0")) || (code.equals("3010")))
		  {
			  anyprob=false;
		  }
		  else
		  {
			  anyprob=true;
		  }

		  if(anyprob)
		  {
			  sb.append(ReadMSVCresults(logPath));
		  }
		  sb.append("\n");
		  sb.append("===  msvc end  ===\n");
		  
		  LogDebugMessage(sb.toString());
	  }


	  /**
	   * Returns the file text with each line ending in "\n". A missing file returns "" because
	   * exists() is false, and read errors return a one-line message naming the path instead of
	   * throwing.
	   */
	  public String ReadMSVCresults(String path)
	  {
		  StringBuffer sb = new StringBuffer();
		  try
		  {
			  File f = new File(path);
		      if(f != null){
		    	if(f.exists()){
	    		  BufferedReader in = new BufferedReader(new FileReader(f));
	              String str = "";
	              while ((str = in.readLine()) != null) {
		            sb.append(str);
		            sb.append("\n");
	              }
	              in.close();
		    	}
		      }
		  }catch ( FileNotFoundException fnf ){
			  sb.append("FileNotFoundException: " + path);
			  sb.append("\n");
		  }catch ( IOException ioe ){
			  sb.append("IOException: " + path);
			  sb.append("\n");
		  }
		  return sb.toString();
	  }

	  public void LogDebugMessage(String message) {
	        if(DEBUG) System.out.println("msvc_check: " + message);
	  }

	  public String formatHeader(String title)
	  {
		  return "<b>" + title + "</b><br />";
	  }


	  public String getUninstallStatusMessage() {
		return null;
	  }

	@Override
	public void uninstall(UninstallerProxy ip) throws InstallException {

	}

}
