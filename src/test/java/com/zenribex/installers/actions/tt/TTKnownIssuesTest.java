package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;

import org.junit.Assert;
import org.junit.Test;

public class TTKnownIssuesTest {

	/** With no fixed or known items listed, there is no page, and an earlier value stays. */
	@Test
	public void testInstall() throws Exception {
		DummyInstallerProxy dip = new DummyInstallerProxy();
		// The value is preset so the test can show that install leaves it unchanged instead of
		// clearing it.
		dip.setVariable("KNOWN_ISSUES", "earlier");
		new TTKnownIssues().install(dip);
		Assert.assertEquals("earlier", SpIACommon.getVariable(dip, "$KNOWN_ISSUES$"));
	}
}
