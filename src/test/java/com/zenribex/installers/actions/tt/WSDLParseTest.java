/*
 * Tests how WSDLParse splits the SOAP location in XML_READ_1 into a host and a port, which go into
 * the SOAPIP_DF and SOAPPORT_DF variables.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import org.junit.Assert;
import org.junit.Test;

public class WSDLParseTest {

	private DummyInstallerProxy install(String location) throws Exception {
		DummyInstallerProxy dip = new DummyInstallerProxy();
		// Both start empty, so whatever the asserts read was written by install().
		dip.setVariable("SOAPIP_DF", "");
		dip.setVariable("SOAPPORT_DF", "");
		dip.setVariable("XML_READ_1", location);
		new WSDLParse().install(dip);
		return dip;
	}

	@Test
	public void testInstall() throws Exception {
		// The host is taken between the scheme and the colon, and the port between the colon and
		// the path.
		DummyInstallerProxy dip = install("http://tthost:8080/scripts/ttsoapcgi.exe");
		Assert.assertEquals("tthost", SpIACommon.getVariable(dip, "$SOAPIP_DF$"));
		Assert.assertEquals("8080", SpIACommon.getVariable(dip, "$SOAPPORT_DF$"));
	}

	/** Without a port in the location, the port is 80. */
	@Test
	public void testNoPort() throws Exception {
		// No colon after the host, so the default HTTP port 80 is used.
		Assert.assertEquals("80", SpIACommon.getVariable(install("http://tthost/scripts/ttsoapcgi.exe"), "$SOAPPORT_DF$"));
	}
}
