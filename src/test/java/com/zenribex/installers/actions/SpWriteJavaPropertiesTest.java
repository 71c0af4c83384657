/*
 * Tests the SpWriteJavaProperties install action by giving it a DummyInstallerProxy holding
 * installer variables, running install, then loading the resulting file with java.util.Properties
 * to check the written values. Every test sets the same three control variables: $PROPERTIES_PATH$
 * names the target file, and $PROPERTY_NAMES$ and $PROPERTY_VALUES$ are comma-separated lists
 * paired by position, with each value a $VAR$ reference to a variable set just before. Fixture
 * files are copied into a fresh temp file per test so the fixtures are never changed, and setUp
 * and tearDown clear leftover files and the OS setting so tests do not depend on each other's
 * order.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zenribex.installers.TestCustomCode;
import com.zerog.ia.api.pub.InstallException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

public class SpWriteJavaPropertiesTest {
	/**
	 * Paths are relative to the working directory, so both candidates are tried in order by
	 * setUpBeforeClass.
	 */
	private static String testDir1 = "test/sscmweb/conf";
	private static String testDir2 = "unitTests/sscmweb/conf";
	/**
	 * Resolved once per class and shared by every test to build fixture paths.
	 */
	private static File testDir;

	private static String validProps = "sscmweb.properties";
	private static String invalidProps = "sscmweb.invalid.properties";
	private static String partialProps = "sscmweb.partial.properties";
	private static String gregProps = "sscmweb.alex.properties";
	private static String gregBadProps = "sscmweb.alex.badescape.properties";
	/**
	 * Must be absent when the no-file test starts, so setUp and tearDown delete it from the
	 * fixture directory.
	 */
	private static String nonExistProps = "sscmweb.DeleteMe.properties";

	/**
	 * Replaced with a new proxy in each test, so no variables carry over between tests.
	 */
	DummyInstallerProxy dip = null;
	/**
	 * Fresh temp file created in setUp and deleted in tearDown; tests copy a fixture into it and
	 * point $PROPERTIES_PATH$ at it.
	 */
	File testProps;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		testDir = new File(testDir1);
		// The second directory is only checked when the first is missing.
		if (!testDir.exists()) {
			testDir = new File(testDir2);
			if (!testDir.exists()) {
				// Failing in the class-level setup stops every test in the class, not just one.
				Assert.fail("Could not find a either of the test directories.");
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		// Deleted before the test as well as after, so a file left by an aborted run cannot make
		// the no-file test pass.
		File f = new File(testDir.getPath() + "/" + nonExistProps);
		if (f.exists()) {
			f.delete();
		}
		// createTempFile makes an empty file with a unique name, so each test writes to its own
		// copy.
		testProps = File.createTempFile("jUnit", ".properties");
	}

	@After
	public void tearDown() throws Exception {
		File f = new File(testDir.getPath() + "/" + nonExistProps);
		if (f.exists()) {
			f.delete();
		}
		testProps.delete();
		// Clears the Windows OS type that the two fixture-with-keystore tests set, so it does not
		// leak into tests that run after them.
		SpIACommon.setOS(null);
	}

	@Test
	public void testInstallInstallerProxy_NoPropFile() {
		// Unlike the other tests, this writes into the fixture directory itself to cover the case
		// where the target file does not exist yet.
		String propsFileName = nonExistProps;
		String host = "localhost";
		String scmPort = "4900";
		String httpPort = "8090";
		String httpsPort = "8443";
		File propsFile = new File(testDir.getAbsolutePath() + "/"
				+ propsFileName);

		dip = new DummyInstallerProxy();
		// Registered without dollar signs; the value list below refers to them as $NAME$, and the
		// checks expect each reference to be replaced by its value, for example $SCMWEB_SCMPORT$
		// becoming "4900".
		dip.setVariable("SCMWEB_SCMHOST", host);
		dip.setVariable("SCMWEB_SCMPORT", scmPort);
		dip.setVariable("SCMWEB_HTTP_PORT", httpPort);
		dip.setVariable("SCMWEB_HTTPS_PORT", httpsPort);

		dip.setVariable("$PROPERTIES_PATH$", propsFile.getAbsolutePath());
		// The four names match the four values in position: sscmweb.surround.server gets the host,
		// sscmweb.surround.port the SCM port, and so on.
		dip.setVariable("$PROPERTY_NAMES$", "sscmweb.surround.server," + 
				"sscmweb.surround.port,sscmweb.http.port,sscmweb.https.port");
		dip.setVariable("$PROPERTY_VALUES$", "$SCMWEB_SCMHOST$,$SCMWEB_SCMPORT$,"
				+ "$SCMWEB_HTTP_PORT$,$SCMWEB_HTTPS_PORT$");

		SpWriteJavaProperties wp = new SpWriteJavaProperties();
		try {
			wp.install(dip);
		} catch (InstallException e) {
			// Any InstallException fails the test at once.
			Assert.assertTrue("Write props threw an exception!", false);
			e.printStackTrace();
		}

		// Checked here because validateProperties runs no assertions when the file is missing.
		Assert.assertTrue(propsFile.exists());

		validateProperties(propsFile.getAbsolutePath(), host, scmPort, 
				httpPort, httpsPort);
	}

	@Test
	public void testInstallInstallerProxy_partialFile() {
		String propsFileName = partialProps;
		String host = "localhost";
		String scmPort = "4900";
		String httpPort = "8090";
		String httpsPort = "8443";
		
		// The partial fixture is copied so install has to keep what the file already holds while
		// adding or replacing the four properties.
		TestCustomCode.copyFile(
				new File(testDir.getAbsolutePath() + "/" + propsFileName),
				testProps);
		
		dip = new DummyInstallerProxy();
		dip.setVariable("SCMWEB_SCMHOST", host);
		dip.setVariable("SCMWEB_SCMPORT", scmPort);
		dip.setVariable("SCMWEB_HTTP_PORT", httpPort);
		dip.setVariable("SCMWEB_HTTPS_PORT", httpsPort);

		dip.setVariable("$PROPERTIES_PATH$", testProps.getAbsolutePath());
		dip.setVariable("$PROPERTY_NAMES$", "sscmweb.surround.server," + 
				"sscmweb.surround.port,sscmweb.http.port,sscmweb.https.port");
		dip.setVariable("$PROPERTY_VALUES$", "$SCMWEB_SCMHOST$,$SCMWEB_SCMPORT$,"
				+ "$SCMWEB_HTTP_PORT$,$SCMWEB_HTTPS_PORT$");

		SpWriteJavaProperties wp = new SpWriteJavaProperties();
		try {
			wp.install(dip);
		} catch (InstallException e) {
			Assert.assertTrue("Write props threw an exception!", false);
			e.printStackTrace();
		}

		Assert.assertTrue(testProps.exists());
		
		validateProperties(testProps.getAbsolutePath(), host, scmPort, httpPort,
				httpsPort);
	}

	@Test
	public void testInstallInstallerProxy_validFile() {
		String propsFileName = validProps;
		String host = "localhost";
		String scmPort = "4900";
		String httpPort = "8090";
		String httpsPort = "8443";
		
		TestCustomCode.copyFile(
				new File(testDir.getAbsolutePath() + "/" + propsFileName),
				testProps);
		
		dip = new DummyInstallerProxy();
		dip.setVariable("SCMWEB_SCMHOST", host);
		dip.setVariable("SCMWEB_SCMPORT", scmPort);
		dip.setVariable("SCMWEB_HTTP_PORT", httpPort);
		dip.setVariable("SCMWEB_HTTPS_PORT", httpsPort);

		dip.setVariable("$PROPERTIES_PATH$", testProps.getAbsolutePath());
		dip.setVariable("$PROPERTY_NAMES$", "sscmweb.surround.server," + 
				"sscmweb.surround.port,sscmweb.http.port,sscmweb.https.port");
		dip.setVariable("$PROPERTY_VALUES$", "$SCMWEB_SCMHOST$,$SCMWEB_SCMPORT$,"
				+ "$SCMWEB_HTTP_PORT$,$SCMWEB_HTTPS_PORT$");

		SpWriteJavaProperties wp = new SpWriteJavaProperties();
		try {
			wp.install(dip);
		} catch (InstallException e) {
			Assert.assertTrue("Write props threw an exception!", false);
			e.printStackTrace();
		}

		Assert.assertTrue(testProps.exists());
		
		validateProperties(testProps.getAbsolutePath(), host, scmPort, httpPort,
				httpsPort);
	}

	@Test
	public void testInstallInstallerProxy_gregFile() {
		// Sets the OS type before install runs, so the action sees a Windows target during this
		// test.
		SpIACommon.setOS(SpIACommon.OSType.windows);
		String propsFileName = gregProps;
		String host = "localhost";
		String scmPort = "4900";
		String httpPort = "8090";
		String httpsPort = "8443";
		// Expected value of a property from the fixture that install is not asked to write, so it
		// must survive the rewrite unchanged.
		String compressTypes = "\"text/html,text/xml,text/plain\"";
		// The Java literal yields single backslashes, so the loaded property must be a normal
		// Windows path.
		String keyStorePath = "C:\\Program Files (x86)\\ExampleCo\\Surround SCM\\sscmweb.keystore";
		String keyStorePass = "KEYSTORE_PASSWORD";
		
		TestCustomCode.copyFile(
				new File(testDir.getAbsolutePath() + "/" + propsFileName),
				testProps);
		
		dip = new DummyInstallerProxy();
		dip.setVariable("SCMWEB_SCMHOST", host);
		dip.setVariable("SCMWEB_SCMPORT", scmPort);
		dip.setVariable("SCMWEB_HTTP_PORT", httpPort);
		dip.setVariable("SCMWEB_HTTPS_PORT", httpsPort);

		dip.setVariable("$PROPERTIES_PATH$", testProps.getAbsolutePath());
		dip.setVariable("$PROPERTY_NAMES$", "sscmweb.surround.server," + 
				"sscmweb.surround.port,sscmweb.http.port,sscmweb.https.port"); 
		dip.setVariable("$PROPERTY_VALUES$", "$SCMWEB_SCMHOST$,$SCMWEB_SCMPORT$,"
				+ "$SCMWEB_HTTP_PORT$,$SCMWEB_HTTPS_PORT$");

		SpWriteJavaProperties wp = new SpWriteJavaProperties();
		try {
			wp.install(dip);
		} catch (InstallException e) {
			Assert.assertTrue("Write props threw an exception!", false);
			e.printStackTrace();
		}

		Assert.assertTrue(testProps.exists());
		
		// The null arguments skip the temp directory, RSA key and truststore checks; only
		// compression types and the keystore entries are checked besides the four written ports
		// and host.
		validateProperties(testProps.getAbsolutePath(), host, scmPort, httpPort,
				httpsPort, compressTypes, null, null, keyStorePath, keyStorePass, null, null);
	}

	@Test
	public void testInstallInstallerProxy_gregBadEscapeFile() {
		// Uses the same Windows setting as the previous test, but with a fixture whose keystore
		// path is written differently.
		SpIACommon.setOS(SpIACommon.OSType.windows);
		String propsFileName = gregBadProps;
		String host = "localhost";
		String scmPort = "4900";
		String httpPort = "8090";
		String httpsPort = "8443";
		String compressTypes = "\"text/html,text/xml,text/plain\"";
		// Expected value after Properties.load: there are no separators after "C:" and before
		// "sscmweb.keystore", while the two inner backslashes remain.
		String keyStorePath = "C:Program Files (x86)\\ExampleCo\\Surround SCMsscmweb.keystore";
		String keyStorePass = "KEYSTORE_PASSWORD";
		
		TestCustomCode.copyFile(
				new File(testDir.getAbsolutePath() + "/" + propsFileName),
				testProps);
		
		dip = new DummyInstallerProxy();
		dip.setVariable("SCMWEB_SCMHOST", host);
		dip.setVariable("SCMWEB_SCMPORT", scmPort);
		dip.setVariable("SCMWEB_HTTP_PORT", httpPort);
		dip.setVariable("SCMWEB_HTTPS_PORT", httpsPort);

		dip.setVariable("$PROPERTIES_PATH$", testProps.getAbsolutePath());
		dip.setVariable("$PROPERTY_NAMES$", "sscmweb.surround.server," + 
				"sscmweb.surround.port,sscmweb.http.port,sscmweb.https.port");
		dip.setVariable("$PROPERTY_VALUES$", "$SCMWEB_SCMHOST$,$SCMWEB_SCMPORT$,"
				+ "$SCMWEB_HTTP_PORT$,$SCMWEB_HTTPS_PORT$");

		SpWriteJavaProperties wp = new SpWriteJavaProperties();
		try {
			wp.install(dip);
		} catch (InstallException e) {
			Assert.assertTrue("Write props threw an exception!", false);
			e.printStackTrace();
		}

		Assert.assertTrue(testProps.exists());
		
		validateProperties(testProps.getAbsolutePath(), host, scmPort, httpPort,
				httpsPort, compressTypes, null, null, keyStorePath, keyStorePass, null, null);
	}

	@Test
	public void testInstallInstallerProxy_InvalidFile() {
		// Even with the invalid fixture, install is expected to succeed and the file must end up
		// holding the four values.
		String propsFileName = invalidProps;
		String host = "localhost";
		String scmPort = "4900";
		String httpPort = "8090";
		String httpsPort = "8443";
		
		TestCustomCode.copyFile(
				new File(testDir.getAbsolutePath() + "/" + propsFileName),
				testProps);
		
		dip = new DummyInstallerProxy();
		dip.setVariable("SCMWEB_SCMHOST", host);
		dip.setVariable("SCMWEB_SCMPORT", scmPort);
		dip.setVariable("SCMWEB_HTTP_PORT", httpPort);
		dip.setVariable("SCMWEB_HTTPS_PORT", httpsPort);

		dip.setVariable("$PROPERTIES_PATH$", testProps.getAbsolutePath());
		dip.setVariable("$PROPERTY_NAMES$", "sscmweb.surround.server," + 
				"sscmweb.surround.port,sscmweb.http.port,sscmweb.https.port");
		dip.setVariable("$PROPERTY_VALUES$", "$SCMWEB_SCMHOST$,$SCMWEB_SCMPORT$,"
				+ "$SCMWEB_HTTP_PORT$,$SCMWEB_HTTPS_PORT$");

		SpWriteJavaProperties wp = new SpWriteJavaProperties();
		try {
			wp.install(dip);
		} catch (InstallException e) {
			Assert.assertTrue("Write props threw an exception!", false);
			e.printStackTrace();
		}

		Assert.assertTrue(testProps.exists());
		
		validateProperties(testProps.getAbsolutePath(), host, scmPort, httpPort,
				httpsPort);
	}

	@Test
	public void testInstallInstallerProxy_InvalidParams1() {
		String propsFileName = invalidProps;
		String host = "localhost";
		String scmPort = "4900";
		String httpPort = "8090";
		String httpsPort = "8443";
		
		TestCustomCode.copyFile(
				new File(testDir.getAbsolutePath() + "/" + propsFileName),
				testProps);
		dip = new DummyInstallerProxy();
		dip.setVariable("SCMWEB_SCMHOST", host);
		dip.setVariable("SCMWEB_SCMPORT", scmPort);
		dip.setVariable("SCMWEB_HTTP_PORT", httpPort);
		dip.setVariable("SCMWEB_HTTPS_PORT", httpsPort);

		dip.setVariable("$PROPERTIES_PATH$", testProps.getAbsolutePath());
		dip.setVariable("$PROPERTY_NAMES$", "sscmweb.surround.server," + 
				"sscmweb.surround.port,sscmweb.http.port,sscmweb.https.port");
		// Only three values for four names, so install is expected to throw.
		dip.setVariable("$PROPERTY_VALUES$", "$SCMWEB_SCMHOST$,$SCMWEB_SCMPORT$,"
				+ "$SCMWEB_HTTP_PORT$");

		SpWriteJavaProperties wp = new SpWriteJavaProperties();
		// Set only in the catch block, so the assertion below passes only when install threw an
		// InstallException.
		boolean threw = false;
		try {
			wp.install(dip);
		} catch (InstallException e) {
			threw = true;
			e.printStackTrace();
		}

		Assert.assertTrue("Write props threw an exception!", threw);
	}
	
	@Test
	public void testInstallInstallerProxy_InvalidParams2() {
		String propsFileName = invalidProps;
		String host = "localhost";
		String scmPort = "4900";
		String httpPort = "8090";
		String httpsPort = "8443";
		
		TestCustomCode.copyFile(
				new File(testDir.getAbsolutePath() + "/" + propsFileName),
				testProps);
		
		dip = new DummyInstallerProxy();
		dip.setVariable("SCMWEB_SCMHOST", host);
		dip.setVariable("SCMWEB_SCMPORT", scmPort);
		dip.setVariable("SCMWEB_HTTP_PORT", httpPort);
		dip.setVariable("SCMWEB_HTTPS_PORT", httpsPort);

		dip.setVariable("$PROPERTIES_PATH$", testProps.getAbsolutePath());
		// Two names against three values, so the count mismatch runs the other way from the
		// previous test.
		dip.setVariable("$PROPERTY_NAMES$", "sscmweb.surround.server," + 
				"sscmweb.surround.port");
		dip.setVariable("$PROPERTY_VALUES$", "$SCMWEB_SCMHOST$,$SCMWEB_SCMPORT$,"
				+ "$SCMWEB_HTTP_PORT$");

		SpWriteJavaProperties wp = new SpWriteJavaProperties();
		boolean threw = false;
		try {
			wp.install(dip);
		} catch (InstallException e) {
			threw = true;
			e.printStackTrace();
		}

		Assert.assertTrue("Write props threw an exception!", threw);
	}
	
	@Test
	public void testInstallInstallerProxy_InvalidParams3() {
		String propsFileName = invalidProps;
		String host = "localhost";
		String scmPort = "4900";
		String httpPort = "8090";
		String httpsPort = "8443";
		
		TestCustomCode.copyFile(
				new File(testDir.getAbsolutePath() + "/" + propsFileName),
				testProps);
		
		dip = new DummyInstallerProxy();
		dip.setVariable("SCMWEB_SCMHOST", host);
		dip.setVariable("SCMWEB_SCMPORT", scmPort);
		dip.setVariable("SCMWEB_HTTP_PORT", httpPort);
		dip.setVariable("SCMWEB_HTTPS_PORT", httpsPort);

		// The parent of this path is the temp file, a regular file rather than a directory, so the
		// target cannot be created and install is expected to throw.
		dip.setVariable("$PROPERTIES_PATH$", testProps.getAbsolutePath() + "/ThisPath/Does/Not/Exist");
		dip.setVariable("$PROPERTY_NAMES$", "sscmweb.surround.server," + 
				"sscmweb.surround.port,sscmweb.http.port,sscmweb.https.port");
		dip.setVariable("$PROPERTY_VALUES$", "$SCMWEB_SCMHOST$,$SCMWEB_SCMPORT$,"
				+ "$SCMWEB_HTTP_PORT$,$SCMWEB_HTTPS_PORT$");

		SpWriteJavaProperties wp = new SpWriteJavaProperties();
		boolean threw = false;
		try {
			wp.install(dip);
		} catch (InstallException e) {
			threw = true;
			e.printStackTrace();
		}

		Assert.assertTrue("Write props threw an exception!", threw);
	}

	/**
	 * Checks only the host and the three ports by passing null for every optional argument of the
	 * full overload.
	 */
	public void validateProperties(String path, 
			String host, 
			String scmPort, 
			String httpPort, 
			String httpsPort) {
		validateProperties(path, host, scmPort, httpPort, httpsPort, null, null, null, null, null, null, null);
	}
	
	/**
	 * Each optional argument is checked only when it is not null; the four required values are
	 * always compared, so a null there asserts the property is absent. Note that the truststore
	 * password comes before the truststore path in the parameter order.
	 */
	@Ignore
	public void validateProperties(String path, 
			String host, 
			String scmPort, 
			String httpPort, 
			String httpsPort,
			String compressTypes,
			String tempDir,
			String rsaKey,
			String keyStorePath, 
			String keyStorePass, 
			String trustStorePass,
			String trustStorePath) {
		
		File f = new File(path);
		
		// When the file does not exist the method returns without asserting anything, so callers
		// assert existence first.
		if (f.exists()) {
			FileInputStream fin = null;

			try {
				fin = new FileInputStream(f);
				Properties props = new Properties();
				// load applies properties-file unescaping, so values are compared as the running
				// program would read them, not as raw file text.
				props.load(fin);
				// assertEquals with an expected string fails both on a different value and on a
				// missing key, since getProperty then returns null.
				Assert.assertEquals(host, props.getProperty("sscmweb.surround.server"));
				Assert.assertEquals(scmPort, props.getProperty("sscmweb.surround.port"));
				Assert.assertEquals(httpPort, props.getProperty("sscmweb.http.port"));
				Assert.assertEquals(httpsPort, props.getProperty("sscmweb.https.port"));
				if (compressTypes != null) {
					Assert.assertEquals(compressTypes, props.getProperty("sscmweb.compressableMimeTypes"));
				}
				if (tempDir != null) {
					Assert.assertEquals(tempDir, props.getProperty("sscmweb.tempAppDir"));
				}
				if (rsaKey != null) {
					Assert.assertEquals(rsaKey, props.getProperty("sscmweb.surround.rsakey"));
				}
				if (keyStorePath != null) {
					Assert.assertEquals(keyStorePath, props.getProperty("sscmweb.keystorePath"));
				}
				if (keyStorePass != null) {
					Assert.assertEquals(keyStorePass, props.getProperty("sscmweb.keystorePassword"));
				}
				if (trustStorePass != null) {
					Assert.assertEquals(trustStorePass, props.getProperty("sscmweb.truststorePassword"));
				}
				if (trustStorePath != null) {
					Assert.assertEquals(trustStorePath, props.getProperty("sscmweb.truststorePath"));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed in finally so it is released whether the assertions pass,
				// fail or the read throws.
				try {
					if (null != fin) {
						fin.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
