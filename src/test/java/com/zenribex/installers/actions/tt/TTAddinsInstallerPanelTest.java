/*
 * Tests that TTAddinsInstallerPanel, given preset add-in choices on its panel proxy, sets up, lets
 * the user continue, keeps those choices and sets the caspol level to AllUsers.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.Variables;

import org.junit.Assert;
import org.junit.Test;

public class TTAddinsInstallerPanelTest {

	/** The preset choices are what the panel hands on. */
	@Test
	public void testOkToContinue() {
		final CustomCodePanelProxy proxy = new CustomCodePanelProxy(new Variables());
		proxy.setVariable("$ENABLE_VS_ADDIN$", "true");
		proxy.setVariable("$ENABLE_OUTLOOK_CHECKBOX$", "true");
		proxy.setVariable("$INSTALL_OUTLOOK_ADDIN$", "true");
		// The anonymous subclass's initializer sets the inherited customCodePanelProxy field, so
		// okToContinue works on the same proxy setupUI is given.
		TTAddinsInstallerPanel panel = new TTAddinsInstallerPanel() {
			{
				customCodePanelProxy = proxy;
			}
		};

		Assert.assertTrue(panel.setupUI(proxy));
		Assert.assertTrue(panel.okToContinue());

		Assert.assertEquals("true", proxy.getVariable("$ENABLE_VS_ADDIN$"));
		Assert.assertEquals("true", proxy.getVariable("$INSTALL_OUTLOOK_ADDIN$"));
		Assert.assertEquals("AllUsers", proxy.getVariable("$CASPOL_CMD_LEVEL$"));
	}
}
