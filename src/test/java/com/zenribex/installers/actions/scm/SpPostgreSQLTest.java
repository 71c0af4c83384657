/*
 * Tests that SpPostgreSQL runs the PostgreSQL installer with the account, folders, password and
 * port from the proxy, then createdb for the database, and records both exit codes. setUp makes a
 * temp app folder with a bin/createdb script that writes its arguments to a file, and each test
 * adds its own installer.run script, so the assertions read back exactly what each program was
 * given.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zenribex.installers.TestCustomCode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/** The PostgreSQL installer and createdb are scripts that record their arguments. */
public class SpPostgreSQLTest {

	private File app;
	private DummyInstallerProxy dip;

	@Before
	public void setUp() throws Exception {
		app = TestCustomCode.createTempDir();
		new File(app, "bin").mkdir();
		// The scripts start with #!/bin/sh, so these tests need a Unix shell.
		script("bin/createdb", "echo \"$@\" > " + app + "/createdb.args");
		dip = new DummyInstallerProxy();
		dip.setVariable("PostgreSQL_APP_DIR", app.getPath());
		dip.setVariable("PostgreSQL_DATA_DIR", app.getPath() + "/data");
		dip.setVariable("PostgreSQL_Installer", "installer.run");
		dip.setVariable("RDBMS_Username", "spadmin");
		dip.setVariable("RDBMS_Password1", "secret");
		dip.setVariable("RDBMS_Port", "5499");
		// Padded with spaces; the createdb arguments expected below hold "scmdb" without them.
		dip.setVariable("RDBMS_DBName", " scmdb ");
		dip.setVariable("APPLICATION_DIR_1", app.getPath());
	}

	/**
	 * Writes a two-line shell script under the app folder and marks it executable so the action
	 * can run it.
	 */
	private void script(String name, String line) throws Exception {
		File f = new File(app, name);
		Files.write(f.toPath(), Arrays.asList("#!/bin/sh", line));
		f.setExecutable(true);
	}

	@Test
	public void testInstall() throws Exception {
		script("installer.run", "echo \"$@\" > " + app + "/installer.args");
		new SpPostgreSQL().install(dip);
		Assert.assertEquals("0", SpIACommon.getVariable(dip, "$POSTGRES_EXITCODE$"));
		Assert.assertEquals("0", SpIACommon.getVariable(dip, "$POSTGRES_SETUP_EXITCODE$"));
		Assert.assertTrue(new String(Files.readAllBytes(new File(app, "installer.args").toPath())).contains(
				"--superaccount spadmin --prefix " + app + " --datadir " + app + "/data --superpassword secret --serverport 5499"));
		// createdb gets -U, -p and -E joined to their values, and echo adds the trailing newline.
		Assert.assertEquals("-Uspadmin -p5499 -EUTF8 scmdb\n", new String(Files.readAllBytes(new File(app, "createdb.args").toPath())));
	}

	/** A failed install records its exit code, and no database is created. */
	@Test
	public void testInstallerFails() throws Exception {
		// This installer exits with 3 and writes no arguments file.
		script("installer.run", "exit 3");
		new SpPostgreSQL().install(dip);
		Assert.assertEquals("3", SpIACommon.getVariable(dip, "$POSTGRES_EXITCODE$"));
		// No createdb.args file shows createdb did not run after the failed install.
		Assert.assertFalse(new File(app, "createdb.args").exists());
	}
}
