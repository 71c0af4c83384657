/*
 * Tests the panel that asks which servers to start once the install ends. Each test sets the
 * install flags and the product name on the proxy, then calls setupUI, then optionally selects
 * buttons by their labels, then calls okToContinue, and reads the start flags back from the same
 * proxy. That order matters because setupUI builds the choices from variables already set.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.Variables;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

import org.junit.Assert;
import org.junit.Test;

public class TTStartServersPanelTest {

	/**
	 * A fresh variable store for each test, because JUnit 4 makes a new instance of the class for
	 * each test method.
	 */
	private final CustomCodePanelProxy proxy = new CustomCodePanelProxy(new Variables());
	private final TTStartServersPanel panel = new TTStartServersPanel() {
		{
			// The instance initializer sets the inherited proxy to the one later passed to
			// setupUI, as the installer does before it shows a panel, so okToContinue writes where
			// the asserts read.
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
		Assert.assertEquals("false", proxy.getVariable("$LS_START_1$"));
	}

	/** Going back and choosing not to start the server resets the earlier choice. */
	@Test
	public void testChoiceChangedOnReturn() {
		proxy.setVariable("$SS_INSTALL_TT$", "true");
		proxy.setVariable("$SS_TT_ADMIN$", "true");
		proxy.setVariable("$PROD_NAME$", "Helix ALM");
		Assert.assertTrue(panel.setupUI(proxy));
		// The label includes the PROD_NAME value set above. With another name, button() returns
		// null and this line throws NullPointerException.
		button(panel, "Start the Helix ALM Server Admin Utility").setSelected(true);
		panel.okToContinue();
		Assert.assertEquals("true", proxy.getVariable("$TT_ADMIN_START_1$"));
		// The second okToContinue must clear the admin flag that the first one set, not keep it.
		button(panel, "Do not start the Helix ALM Server").setSelected(true);
		panel.okToContinue();
		Assert.assertEquals("false", proxy.getVariable("$TT_START_1$"));
		Assert.assertEquals("false", proxy.getVariable("$TT_ADMIN_START_1$"));
	}

	/**
	 * Depth-first search of the component tree for the first AbstractButton whose text equals text
	 * exactly. Returns null when none matches.
	 */
	private static AbstractButton button(Container parent, String text) {
		for (Component c : parent.getComponents()) {
			// A button that does not match is still a Container, so it is searched too, like any
			// other container.
			AbstractButton b = c instanceof AbstractButton && ((AbstractButton) c).getText().equals(text) ? (AbstractButton) c
					: c instanceof Container ? button((Container) c, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void testNoServerToStart() {
		// With no install flag set, setupUI reports that there is nothing to show.
		Assert.assertFalse(panel.setupUI(proxy));
	}
}
