package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.Variables;

import org.junit.Assert;
import org.junit.Test;

public class TTStartServersPanelTest {

	private final CustomCodePanelProxy proxy = new CustomCodePanelProxy(new Variables());
	private final TTStartServersPanel panel = new TTStartServersPanel() {
		{
			customCodePanelProxy = proxy;
		}
	};

	/** A server being installed is started by default; one that is not, is not. */
	@Test
	public void testOkToContinue() {
		proxy.setVariable("$SS_INSTALL_TT$", "true");
		proxy.setVariable("$PROD_NAME$", "Helix ALM");
		Assert.assertTrue(panel.setupUI(proxy));
		Assert.assertTrue(panel.okToContinue());
		Assert.assertEquals("true", proxy.getVariable("$TT_START_1$"));
		Assert.assertNull(proxy.getVariable("$LS_START_1$"));
	}

	@Test
	public void testNoServerToStart() {
		Assert.assertFalse(panel.setupUI(proxy));
	}
}
