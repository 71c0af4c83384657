/*
 * Tests how ttinstallrcread turns a saved rc file of key: 'value' lines into installer variables.
 * With the Custom set, the rc file's install flags choose features, but only among those already
 * in CHOSEN_INSTALL_FEATURE_LIST. Any other named set is chosen again and the feature list is left
 * unchanged.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class ttinstallrcreadTest {

	/**
	 * Writes the given lines to a temp rc file, sets the offered features and runs the action on a
	 * fresh proxy.
	 */
	private DummyInstallerProxy install(String... rcLines) throws Exception {
		File rc = File.createTempFile("install", ".rc");
		rc.deleteOnExit();
		Files.write(rc.toPath(), Arrays.asList(rcLines));
		DummyInstallerProxy dip = new DummyInstallerProxy();
		dip.setVariable("TT_INSTALL_RC", rc.getPath());
		dip.setVariable("CLIENT_ONLY", "false");
		// The features this installer offers; the rc file's are kept only where offered.
		dip.setVariable("CHOSEN_INSTALL_FEATURE_LIST", "Client,TTServer,TTCGI");
		new ttinstallrcread().install(dip);
		return dip;
	}

	@Test
	public void testCustomFeatures() throws Exception {
		// ttclient '0' and lscgi '1' test the two ways a feature can be left out.
		DummyInstallerProxy dip = install("InstallSet: 'Custom'", "install ttserver: '1'", "install ttcgi: '1'",
				"install ttclient: '0'", "install lscgi: '1'", "soapip: 'soaphost'");
		String features = SpIACommon.getVariable(dip, "$CHOSEN_INSTALL_FEATURE_LIST$");
		// Each chosen feature is followed by a comma in the new list.
		Assert.assertTrue(features.contains("TTServer,") && features.contains("TTCGI,"));
		// Client is dropped by its '0'. LSCGI is dropped although its flag is '1', because it is
		// not offered.
		Assert.assertFalse(features.contains("Client") || features.contains("LSCGI"));
		Assert.assertEquals("soaphost", SpIACommon.getVariable(dip, "$SOAPIP_DF$"));
	}

	/** A named set other than Typical is chosen again, leaving the features to it. */
	@Test
	public void testInstallSet() throws Exception {
		DummyInstallerProxy dip = install("InstallSet: 'Server'", "install ttclient: '1'");
		Assert.assertEquals("Server", SpIACommon.getVariable(dip, "$CHOSEN_INSTALL_SET$"));
		// The ttclient '1' line has no effect, because the list stays as offered.
		Assert.assertEquals("Client,TTServer,TTCGI", SpIACommon.getVariable(dip, "$CHOSEN_INSTALL_FEATURE_LIST$"));
	}

	/** An empty quoted value reads as empty, not as its quotes. */
	@Test
	public void testEmptyQuotedValue() throws Exception {
		DummyInstallerProxy dip = install("InstallSet: 'Typical'", "soapip: ''", "soapport: '8443'");
		// The value between the two quotes is empty, so the variable is empty.
		Assert.assertEquals("", SpIACommon.getVariable(dip, "$SOAPIP_DF$"));
		Assert.assertEquals("8443", SpIACommon.getVariable(dip, "$SOAPPORT_DF$"));
	}
}
