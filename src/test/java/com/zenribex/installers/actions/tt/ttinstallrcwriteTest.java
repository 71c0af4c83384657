/*
 * Tests ttinstallrcwrite on an rc file that already holds two values. The values already in the
 * file must stay as they are. The install flags, the directories to create and the bin paths come
 * from the feature list and the directory variables.
 */
package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class ttinstallrcwriteTest {

	@Test
	public void testInstall() throws Exception {
		File rc = File.createTempFile("install", ".rc");
		rc.deleteOnExit();
		// An empty quoted value is included to check that an empty setting is kept, not dropped.
		Files.write(rc.toPath(), Arrays.asList("serverport: '5050'", "soapip: ''"));
		DummyInstallerProxy dip = new DummyInstallerProxy();
		dip.setVariable("TT_INSTALL_RC", rc.getPath());
		dip.setVariable("CLIENT_ONLY", "false");
		// TTServer gives install ttserver '1', and the absent Client gives install ttclient '0'.
		dip.setVariable("CHOSEN_INSTALL_FEATURE_LIST", "TTServer,LSServer");
		dip.setVariable("APPLICATION_DIR_1", "/opt/tt");
		dip.setVariable("LSAPPLICATION_DIR_1", "/opt/ls");
		dip.setVariable("BINARY_DIR_1", "/opt/tt/bin");
		dip.setVariable("LS_BINARY_DIR_1", "/opt/ls/bin");

		new ttinstallrcwrite().install(dip);

		List<String> lines = Files.readAllLines(rc.toPath());
		Assert.assertTrue(lines.contains("serverport: '5050'"));
		Assert.assertTrue(lines.contains("soapip: ''"));
		Assert.assertTrue(lines.contains("install ttserver: '1'"));
		Assert.assertTrue(lines.contains("install ttclient: '0'"));
		// Unlike the quoted settings, create_dirs lists the app and License Server directories
		// unquoted, separated by a space.
		Assert.assertTrue(lines.contains("create_dirs: /opt/tt /opt/ls"));
		Assert.assertTrue(lines.contains("serverbin: '/opt/tt/bin'"));
		Assert.assertTrue(lines.contains("lsserverbin: '/opt/ls/bin'"));
	}
}
