/*
 * Runs the bundled PostgreSQL installer unattended, then on non-Windows systems creates the
 * application database with createdb, publishing each exit code as an installer variable. On
 * macOS, install first raises kern.sysv.shmall and kern.sysv.shmmax with sysctl -w when they are
 * below fixed minimums; after a successful install, writeSysctlConfFile persists the values into
 * /etc/sysctl.conf, using getKernMemoryValue to read the current kernel settings.
 * writeCommandOutput saves createdb output to a log in the install directory, and maskPassword
 * hides the superuser password in logged command lines. Exceptions are logged rather than
 * rethrown, and the installer log is always moved into the install directory afterwards.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** PostgreSQL class for PostgreSQL installs */
public class SpPostgreSQL extends CustomCodeAction {
	/**
	 * Gates the console trace in install; being final and true, those prints always run.
	 */
	private final boolean DEBUG = true;
	
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		// Uninstall does nothing, so PostgreSQL and any sysctl changes stay in place.
		return;
	}

	@Override
	public String getInstallStatusMessage() {
		return "PostgreSQL (this may take a few minutes)";
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}
	
	/**
	 * Helper function to start the system executable and return the requested value
	 * @return INT the requested value, or -1 if it could not be read
	 * @throws NonfatalInstallException 
	 */
	public static int getKernMemoryValue(String cmd) throws NonfatalInstallException{
		// Runs the command, then parses the first line of its output; any failure leaves val at
		// -1, which callers treat as "keep the default".
		Runtime rt = Runtime.getRuntime();
		Process p = null;
		BufferedInputStream bis = null;
		BufferedReader br = null;
		String retVal;
		int val = -1;

		try {
			p = rt.exec(cmd);
			// waitFor must return before exitValue, which throws while the process is still
			// running.
			p.waitFor();
		
			// A non-zero exit skips parsing, so -1 is returned.
			if(p.exitValue() == 0){
				bis = new BufferedInputStream(p.getInputStream());
				br = new BufferedReader(new InputStreamReader(bis));

				System.out.println("(D) ------ Command: "+cmd);

				retVal = br.readLine();

				br.close();

				// Takes the first run of digits in the first line, e.g. "kern.sysv.shmseg: 32"
				// gives 32.
				Pattern pat = Pattern.compile("\\d+");
				Matcher match = pat.matcher(retVal);

				// With no digits, group() throws IllegalStateException; a null line makes matcher
				// throw; a value beyond int range throws NumberFormatException. The catch below
				// turns all of these into -1.
				match.find();
				val = Integer.valueOf(match.group());
			}	
				
		} catch(Exception e) {
			SpIACommon.logDebugMessage("SpPostgreSQL: An exception occured in getKernMemoryValue: " + e.getMessage(), true);
			e.printStackTrace();
		}
		
		return val;
	}
	
	/**
	 * Helper function to write to the sysctl.conf file if necessary
	 */
	public static void writeSysctlConfFile(InstallerProxy ip) throws NonfatalInstallException {
		System.out.println("(D) ------ Start of writeSysctlConfFile --------");

		try {

			String filePath = "/etc/sysctl.conf";
			String shmsegStr = "kern.sysv.shmseg";
			String shmniStr = "kern.sysv.shmni";
			String shmminStr = "kern.sysv.shmmin";
			String shmallStr = "kern.sysv.shmall";
			String shmmaxStr = "kern.sysv.shmmax";
			String retVal = "";

			// Fallbacks used when sysctl cannot be read; shmall and shmmax are never read from the
			// kernel here and always start from these values.
			int shmsegVal = 64;
			int shmniVal = 256;
			int shmminVal = 1;
			int shmallVal = 393216; 
			int shmmaxVal = 1610612736; //1.5GB

			int tmpVal = -1;

			// A readable kernel value replaces the default for shmseg, shmni and shmmin.
			tmpVal = getKernMemoryValue("sysctl " + shmsegStr);

			if(tmpVal != -1){
				shmsegVal = tmpVal;
			}

			tmpVal = getKernMemoryValue("sysctl " + shmniStr);

			if(tmpVal != -1){
				shmniVal = tmpVal;
			}

			tmpVal = getKernMemoryValue("sysctl " + shmminStr);

			if(tmpVal != -1){
				shmminVal = tmpVal;
			}

			// m holds the current file's settings keyed by name, split on "=".
			HashMap<String, String> m = SpIACommon.readConfFile(filePath, "=");

			//Keep any value already in the conf file, otherwise use our value
			retVal = m.put(shmsegStr, Integer.toString(shmsegVal));
			// put returns the entry it replaced, so a non-empty existing setting is put back and
			// wins over the kernel value. $CONF_PREV_VALUE$ is overwritten by each later key, so
			// it ends up holding the last previous value found.
			if(retVal != null && retVal.length() > 0){
				SpIACommon.setVariable(ip, "$CONF_PREV_VALUE$", retVal);
				m.put(shmsegStr, retVal);
			}

			retVal = m.put(shmniStr, Integer.toString(shmniVal));
			if(retVal != null && retVal.length() > 0){
				SpIACommon.setVariable(ip, "$CONF_PREV_VALUE$", retVal);
				m.put(shmniStr, retVal);
			}

			retVal = m.put(shmminStr, Integer.toString(shmminVal));
			if(retVal != null && retVal.length() > 0){
				SpIACommon.setVariable(ip, "$CONF_PREV_VALUE$", retVal);
				m.put(shmminStr, retVal);
			}

			retVal = m.put(shmallStr, Integer.toString(shmallVal)); 
			if(retVal != null && retVal.length() > 0){
				SpIACommon.setVariable(ip, "$CONF_PREV_VALUE$", retVal);
				// For shmall and shmmax an existing value survives only if larger. For example, a
				// file shmmax of 2147483648 is kept, while 1073741824 is replaced by 1610612736. A
				// non-numeric value throws NumberFormatException and jumps to the catch.
				if (Long.parseLong(retVal) > shmallVal) {
					m.put(shmallStr, retVal);
				}
			}	

			retVal = m.put(shmmaxStr, Integer.toString(shmmaxVal)); 
			if(retVal != null && retVal.length() > 0){
				SpIACommon.setVariable(ip, "$CONF_PREV_VALUE$", retVal);
				if (Long.parseLong(retVal) > shmmaxVal) {
					m.put(shmmaxStr, retVal);
				}
			}

			// Finally write the conf file for the system
			SpIACommon.writeConfFile(filePath, m, "=");
		} catch (Exception ex) {

			// Any failure before writeConfFile leaves /etc/sysctl.conf unchanged; nothing is
			// rethrown.
			SpIACommon.logDebugMessage("SpPostgreSQL: An exception occured in writeSysctlConfFile: " + ex.getMessage(), true);
			ex.printStackTrace();
		}

		System.out.println("(D) ------ End of writeSysctlConfFile --------");
	}
	
	/**
	 * Writes the process's stdout and then its stderr, line by line, to the named file, replacing
	 * its contents. Stdout is read to the end first, so the two streams appear as separate blocks,
	 * not interleaved.
	 */
	public static void writeCommandOutput(String filePathName, Process process) throws NonfatalInstallException {
		
		File f = new File(filePathName);
		
		if(f.exists() == false){
			try {
				// A failed create is only logged; FileWriter below makes its own attempt and
				// reports failure as FileNotFoundException.
				f.createNewFile();
			} catch(IOException e) {
				SpIACommon.logDebugMessage("writeCommandOutput: Failed to create new log file at " +
									filePathName + " with error " + e.getMessage(), true);
				e.printStackTrace();
			}
		}
		

		//Ensure that we have permission to write the file
		if(f.canWrite() == false){
			// Only logged; the open below is what actually decides success.
			SpIACommon.logDebugMessage("writeCommandOutput: Java says we can't write to " + f.getPath() + " Trying to write anyway...");
		}
	 
		//Open up a writter and push the process ouput to it
		BufferedWriter writer = null;
		BufferedReader brOut = null; 
	    BufferedReader brErr = null; 
	    String stdout = "";
	    String stderr = "";
	    
	    try {
		    // FileWriter without the append flag truncates an existing log.
		    writer = new BufferedWriter(new FileWriter(f));
		    
		    BufferedInputStream bis = new BufferedInputStream(process.getInputStream());
			brOut = new BufferedReader(new InputStreamReader(bis));

			bis = new BufferedInputStream(process.getErrorStream());
			brErr = new BufferedReader(new InputStreamReader(bis));

			//Read out stderr and stdout and write to the file
			while((stdout = brOut.readLine()) != null){
				writer.write(stdout);
				writer.newLine();
			}
			brOut.close();
			
			while((stderr = brErr.readLine()) != null){
				writer.write(stderr);
				writer.newLine();
			}
			brErr.close();
		
			
	    } catch(FileNotFoundException e) {
	    	SpIACommon.logDebugMessage("writeCommandOutput: Failed to locate file at " +
	    			f.getPath(), true);
	    	// Open failures, such as a missing parent directory, surface as
	    	// NonfatalInstallException.
	    	throw new NonfatalInstallException(e.getMessage());
	    } catch (IOException e){
	    	SpIACommon.logDebugMessage("writeCommandOutput: Failed to write file at " +
	    			f.getPath(), true);
	    	throw new NonfatalInstallException(e.getMessage());
		} finally {
			//Clean up writer and readers and the file handles and I/O
			try {
				// Runs on success too; closing the readers a second time is harmless.
				if(writer != null){
					writer.flush();
					writer.close();
				}
				if(brOut != null){
					brOut.close();
				}
				if(brErr != null){
					brErr.close();
				}
			} catch (IOException e){
				SpIACommon.logDebugMessage("writeCommandOutput: Failed to write file at " + f.getPath(), true);
				// A close failure, including the final flush, is also reported as
				// NonfatalInstallException.
				throw new NonfatalInstallException(e.getMessage());
			}
		}
	}

	/** Hides the password in text that is written to a log */
	private static String maskPassword(String text, String password) {
		// Without the empty check, replace("") would insert the mask between every character of
		// the text.
		if (text == null || password == null || password.length() == 0) {
			return text;
		}
		// For example, "x --superpassword pw1" with password "pw1" becomes "x --superpassword
		// ********".
		return text.replace(password, "********");
	}
	
	/**
	 * Reads connection and path settings, checks that the installer exists, tunes macOS shared
	 * memory, runs the installer, then on non-Windows runs createdb. Exit codes go to
	 * $POSTGRES_EXITCODE$ and $POSTGRES_SETUP_EXITCODE$; exceptions are logged, not thrown.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		if(DEBUG)System.out.println("(D) ------ Start of SpPostgreSQL --------");

		String cmd = "";
		String postgres_password = "";
		String postgres_port = "";   
		String postgres_user = "";  
		String postgres_app_dir = "";   
		String postgres_data_dir = "";    
		String postgres_installer = "";      
		String user_install_dir = ""; 
		String db_name = "";
		String tmp_env = "";
		

		Runtime rt = Runtime.getRuntime();
		Process p = null;
		String retVal;

		Boolean shmallOverride = false;
		Boolean shmmaxOverride = false;

		int exitVal = 0;
		int dbExitVal = 0;

		BufferedInputStream bis = null;
		BufferedReader br = null; 

		final String POSTGRES_EXITCODE = "$POSTGRES_EXITCODE$";
		final String POSTGRES_SETUP_EXITCODE = "$POSTGRES_SETUP_EXITCODE$";

		//Default the exit code to -1 until the installer has run
		SpIACommon.setVariable(ip, POSTGRES_EXITCODE, Integer.toString(-1));

		// Stays empty on Windows when TEMP is unset; the finally block then finds no such file and
		// moves nothing.
		String postgres_log_file = "";
		
		// set the variables
		if ( SpIACommon.getOS() == SpIACommon.OSType.windows) {
			
			postgres_password = SpIACommon.getVariable(ip, "$RDBMS_CONN_PASS1$");   
			postgres_port = SpIACommon.getVariable(ip, "$RDBMS_CONN_PORT$");  
			postgres_user = SpIACommon.getVariable(ip, "$RDBMS_CONN_USERNAME$");  
			postgres_app_dir = SpIACommon.getVariable(ip, "$POSTGRES_DIR$");  
			// Strips every trailing separator, e.g. "C:\PG\\" becomes "C:\PG", so the paths passed
			// as --prefix and --datadir have none.
			while(postgres_app_dir.endsWith("\\") || postgres_app_dir.endsWith("/")){
				postgres_app_dir = postgres_app_dir.substring(0, postgres_app_dir.length() - 1); 
			}
			
			postgres_data_dir = SpIACommon.getVariable(ip, "$POSTGRES_DATA_DIR$");
			while(postgres_data_dir.endsWith("\\") || postgres_data_dir.endsWith("/")){
				postgres_data_dir = postgres_data_dir.substring(0, postgres_data_dir.length() - 1); 
			}
			
			postgres_installer = SpIACommon.getVariable(ip, "$PostgreSQL_Installer$");  
			user_install_dir = SpIACommon.getVariable(ip, "$USER_INSTALL_DIR$"); 
			db_name = SpIACommon.getVariable(ip, "$RDBMS_CONN_NAME$"); 
			
			tmp_env = System.getenv("TEMP");
			
			if(tmp_env != null){
				postgres_log_file = tmp_env + "\\install-postgresql.log";
				
				if(DEBUG)
				System.out.println("(D) ------ PostgreSQL Log File: " + postgres_log_file + " --------");
				
			} else {
				if(DEBUG)
				System.out.println("(D) ------ Failed to get TMP environment variable --------");
				
			}
		} else {
			// Non-Windows variables use different names and are not stripped of trailing
			// separators.
			postgres_password = SpIACommon.getVariable(ip, "$RDBMS_Password1$");   
			postgres_port = SpIACommon.getVariable(ip, "$RDBMS_Port$");  
			postgres_user = SpIACommon.getVariable(ip, "$RDBMS_Username$");  
			postgres_app_dir = SpIACommon.getVariable(ip, "$PostgreSQL_APP_DIR$");  
			postgres_data_dir = SpIACommon.getVariable(ip, "$PostgreSQL_DATA_DIR$");  
			postgres_installer = SpIACommon.getVariable(ip, "$PostgreSQL_Installer$");  
			user_install_dir = SpIACommon.getVariable(ip, "$APPLICATION_DIR_1$"); 
			db_name = SpIACommon.getVariable(ip, "$RDBMS_DBName$"); 
		
			// Log location used on non-Windows systems.
			postgres_log_file = "/tmp/install-postgresql.log";
		}
		
		//Trim the spaces in the database name
		db_name = db_name.trim();
	    
		//Append a path character if the user didn't already use one
		if(!(user_install_dir.endsWith("\\") || user_install_dir.endsWith("/"))){
			// The trailing separator lets the installer name and postgres_createdb.log be appended
			// directly.
			if ( SpIACommon.getOS() == SpIACommon.OSType.windows) {
				user_install_dir = user_install_dir + "\\";
			} else {
				user_install_dir = user_install_dir + "/";
			}
		}
		
		File postgres_installer_file = null;

		//Check the OS and use the proper separator to verify the installer file exists and is executable
		String filePathName = "";
		
		if(SpIACommon.getOS() == SpIACommon.OSType.windows) {
			// On Windows the installer sits in the install directory; elsewhere it sits in the
			// PostgreSQL app directory.
			filePathName = user_install_dir + postgres_installer;
			postgres_installer_file = new File(filePathName);
		} else {
			// The app directory was not stripped on non-Windows, so a separator is added only when
			// it is missing.
			if(postgres_app_dir.endsWith("\\") || postgres_app_dir.endsWith("/")){
				filePathName = postgres_app_dir + postgres_installer;
			} else {
				//Add a path separator between the directory and the installer name
				filePathName = postgres_app_dir + "/" + postgres_installer;
			}
			postgres_installer_file = new File(filePathName);
		}

		try {

			// A missing installer only prints a message, so $POSTGRES_EXITCODE$ stays -1 and no
			// command runs.
			if(postgres_installer_file != null && postgres_installer_file.exists()){
				
				if(postgres_installer_file.canExecute() == false){
					if(DEBUG)System.out.println("(D) ------ File was not executable --------");
					// Tries to make the installer executable before it is run.
					postgres_installer_file.setExecutable(true);
				}

				if (SpIACommon.getOS() == SpIACommon.OSType.mac) {
					if (DEBUG) System.out.println("(D) ------ Setting Mac App Bundle Permissions --------");
					//Set permissions recursively on the app bundle itself as well as the contents in it
					p = rt.exec("chmod -R 755 /usr/local/pgsql/postgresql-9.1.2-1-osx.app/");
					p.waitFor();
					
					//check shmall value
					cmd = "sysctl kern.sysv.shmall";
					// The current shmall is read and raised before the installer runs.
					p = rt.exec(cmd);
					p.waitFor();
											
					if(p.exitValue() == 0){
						bis = new BufferedInputStream(p.getInputStream());
						br = new BufferedReader(new InputStreamReader(bis));
						
						if(DEBUG){
						System.out.println("(D) ------ Command: "+cmd);
						}
						
						retVal = br.readLine();
						
						br.close();
						
						// First digit run of the output, e.g. "kern.sysv.shmall: 1024" gives 1024,
						// which is below 393216, so the limit is raised.
						Pattern pat = Pattern.compile("\\d+");
						Matcher match = pat.matcher(retVal);
						
						match.find();
						
						int shmval = Integer.valueOf(match.group());
						
						if(DEBUG) System.out.println("(D) ------ Value is: " + Integer.toString(shmval));
						
						// Raises the kernel limits only when they are lower; the override flags
						// later make writeSysctlConfFile persist them.
						if(shmval < 393216){
							// Recorded so that, after a successful install, writeSysctlConfFile
							// persists the new value.
							shmallOverride = true;
							
							cmd = "sysctl -w kern.sysv.shmall=393216";
							rt.exec(cmd).waitFor();
						}
					}
					
					cmd = "sysctl kern.sysv.shmmax";
					p = rt.exec(cmd);
					p.waitFor();
											
					if(p.exitValue() == 0){
						bis = new BufferedInputStream(p.getInputStream());
						br = new BufferedReader(new InputStreamReader(bis));
						
						if(DEBUG){
						System.out.println("(D) ------ Command: "+cmd);
						}
						
						retVal = br.readLine();
						
						br.close();
						
						Pattern pat = Pattern.compile("\\d+");
						Matcher match = pat.matcher(retVal);
						
						match.find();
						
						// Parsed as long, since shmmax values may exceed int range.
						long shmval = Long.parseLong(match.group());
						
						if(DEBUG) System.out.println("(D) ------ Value is: " + Long.toString(shmval));
						
						// For example, 4194304 is below 1610612736, so the live limit is raised
						// and shmmaxOverride is set.
						if(shmval < 1610612736){
							shmmaxOverride = true;
							
							cmd = "sysctl -w kern.sysv.shmmax=1610612736"; // set to 1.5GB
							rt.exec(cmd).waitFor();
						}
					}
					
				}

				//Build the unattended installer command line
				String[] installCmd;
				// cmd is only a readable form for masked logging; installCmd is what runs, so each
				// value stays one argument even if it contains spaces.
				if (SpIACommon.getOS() == SpIACommon.OSType.windows) {
					cmd = filePathName +" --unattendedmodeui minimal --mode unattended "
					+ "--superaccount " + postgres_user + " --prefix " + postgres_app_dir 
					+ " --datadir " + postgres_data_dir + " "
					+ " --superpassword " + postgres_password 
					+ " --serverport " + postgres_port
					+ " --servicepassword SERVICE_PASSWORD_PLACEHOLDER";
					installCmd = new String[] { filePathName, "--unattendedmodeui", "minimal",
							"--mode", "unattended", "--superaccount", postgres_user,
							"--prefix", postgres_app_dir, "--datadir", postgres_data_dir,
							"--superpassword", postgres_password, "--serverport", postgres_port,
							"--servicepassword", "SERVICE_PASSWORD_PLACEHOLDER" };
				} else {				
					// Non-Windows runs also pass a service name.
					cmd = filePathName +" --unattendedmodeui minimal --mode unattended "
							+ "--superaccount " + postgres_user + " --prefix " + postgres_app_dir 
							+ " --datadir " + postgres_data_dir + " "
							+ " --superpassword " + postgres_password 
							+ " --serverport " + postgres_port
							+ " --servicename sppostgres --servicepassword SERVICE_PASSWORD_PLACEHOLDER";
					installCmd = new String[] { filePathName, "--unattendedmodeui", "minimal",
							"--mode", "unattended", "--superaccount", postgres_user,
							"--prefix", postgres_app_dir, "--datadir", postgres_data_dir,
							"--superpassword", postgres_password, "--serverport", postgres_port,
							"--servicename", "sppostgres",
							"--servicepassword", "SERVICE_PASSWORD_PLACEHOLDER" };
				}
				// Blocks until the installer finishes, then publishes its exit code.
				p = rt.exec(installCmd);
				p.waitFor();			
				exitVal = p.exitValue();
				SpIACommon.setVariable(ip, POSTGRES_EXITCODE, Integer.toString(exitVal));

				//If our postgres installer executed then execute the createdb utility
				if(exitVal == 0 && SpIACommon.getOS() != SpIACommon.OSType.windows) {

					//Write our shmall and shmmax to the sysctl.conf file if we changed them earlier
					if(SpIACommon.getOS() == SpIACommon.OSType.mac && (shmmaxOverride || shmallOverride)){
						// Only on macOS after a successful install, and only if a limit was raised
						// above.
						writeSysctlConfFile(ip);
					}
					
					//Pass the password to createdb through the environment
					tmp_env = "PGPASSWORD=" + postgres_password;
					
					// A non-null envp becomes the child's whole environment, so createdb sees only
					// PGPASSWORD.
					String[] createdbEnv = { tmp_env };
					
					String[] createdbCmd = new String[5];

					// Log-only form of the command; createdbCmd below is what runs.
					cmd = postgres_app_dir + "/bin/createdb -U " + postgres_user 
								+ "-p" + postgres_port + " -E UTF8 \"" + db_name + "\"";

					// Each option is joined to its value in a single argument; the trimmed
					// database name is a separate argument, so spaces in it stay intact.
					createdbCmd[0] = postgres_app_dir + "/bin/createdb";
					createdbCmd[1] = "-U" + postgres_user;
					createdbCmd[2] = "-p" + postgres_port;
					createdbCmd[3] = "-EUTF8";
					createdbCmd[4] = db_name;

					if (DEBUG)
						System.out.println("(D) ------ Createdb: " + cmd + " --------");

					p = rt.exec(createdbCmd, createdbEnv);
					p.waitFor();
					// A non-zero createdb exit code is published separately from the installer's.
					dbExitVal = p.exitValue();
					SpIACommon.setVariable(ip, POSTGRES_SETUP_EXITCODE, Integer.toString(dbExitVal));
					// Saves createdb output to postgres_createdb.log in the install directory; a
					// NonfatalInstallException from it goes to the catch below.
					writeCommandOutput(user_install_dir + "postgres_createdb.log", p);
				}

				//If we get an error we need to know what it was!
				if(exitVal != 0 || dbExitVal != 0){
					//Grab the output from the process we just ran
					bis = new BufferedInputStream(p.getInputStream());
					// p is the installer if it failed, otherwise the failed createdb process.
					br = new BufferedReader(new InputStreamReader(bis));

					if(DEBUG){
						// The password is masked before the command is printed.
						System.out.println("(D) ------ Command: "+maskPassword(cmd, postgres_password));
						
						
						while ((retVal = br.readLine()) != null) {
							System.out.println("Stdout: " + retVal);
						}
						
						br.close();
					
						bis = new BufferedInputStream(p.getErrorStream());
						br = new BufferedReader(new InputStreamReader(bis));
						
						while ((retVal = br.readLine()) != null) {
							System.out.println("Stderr: " + retVal);
						}
						
						br.close();
					}
				}
					
			} else {
				if(DEBUG){
					System.out.println("(D) ------ "+filePathName+" does not exist! --------");

				}
			}
		} catch (Exception e) {
			// cmd holds whichever command was built last, masked before logging.
			SpIACommon.logDebugMessage("SpPostgreSQL: An exception occurred executing command " + maskPassword(cmd, postgres_password) +
    			" with error " + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			//Attempt to move the PostgreSQL install log file out of the temp directory
			File logFile = new File(postgres_log_file);
			// Runs whether or not the install succeeded.
			try {
				if(logFile.exists()){
					File dest_dir = new File(user_install_dir);

					// renameTo reports failure by returning false, for example across file
					// systems, and that is only logged.
					if(!logFile.renameTo(new File(dest_dir, logFile.getName()))) {
						SpIACommon.logDebugMessage("SpPostgreSQL: install-postgresql.log exists but was not moved to Surround Applicaiton directory.");
					}
				}

			} catch (Exception ex) {
				SpIACommon.logDebugMessage("SpPostgreSQL: An exception occurred moving install-postgresql.log: " + ex.getMessage(), true);
	    		ex.printStackTrace();
			}	
		}

		if(DEBUG)System.out.println("(D) ------ End of SpPostgreSQL --------");
	}
}
