// Stand-in for the installer's API: a panel the installer shows, with customCodePanelProxy set first.
package com.zerog.ia.api.pub;

import java.awt.Panel;

public abstract class CustomCodePanel extends Panel {

	protected CustomCodePanelProxy customCodePanelProxy;

	/** @return false when the panel has nothing to show */
	public abstract boolean setupUI(CustomCodePanelProxy ccpp);

	public abstract void panelIsDisplayed();

	public abstract boolean okToContinue();

	public abstract String getTitle();
}
