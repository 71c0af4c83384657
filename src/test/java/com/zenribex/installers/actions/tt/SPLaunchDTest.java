package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zenribex.installers.TestCustomCode;

import org.junit.Assert;
import org.junit.Test;

/** SPLaunchD works on fixed Mac paths; off a Mac it can only report that it cannot write there. */
public class SPLaunchDTest {

	@Test
	public void testInstallWithoutMacFolders() throws Exception {
		DummyInstallerProxy dip = new DummyInstallerProxy();
		// The installer gives "" for an unset variable: no old startup item to read.
		dip.setVariable("SP_OLD_STARTUP_NAME", "");
		dip.setVariable("SP_SERVICE_NAME", "com.zenribex.ttserver");
		dip.setVariable("SP_SERVICE_FILENAME", "ttserver");
		dip.setVariable("SP_SERVICE_SCRIPT_FILENAME", "ttservice");
		dip.setVariable("SP_SERVICE_BINARY_DIRECTORY", "/usr/bin");

		// printed holds whatever install writes to the output while it runs. It is checked on the
		// next line.
		String printed = TestCustomCode.printed(() -> new SPLaunchD().install(dip));

		Assert.assertFalse("read hostconfig for an unset name", printed.contains("hostconfig"));
		// The plist path is built from SP_SERVICE_NAME under /Library/LaunchDaemons, and the
		// failure to write there is recorded in CONF_READ_EXCEPTION.
		Assert.assertTrue(SpIACommon.getVariable(dip, "$CONF_READ_EXCEPTION$").contains("/Library/LaunchDaemons/com.zenribex.ttserver.plist"));
	}
}
