/*
 * Tests that SpGetXcodeVersion reads CFBundleShortVersionString from Contents/version.plist under
 * the XCODE_DIR folder into XCODE_DETAILED_VERSION.
 */
package com.zenribex.installers.actions.scm;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zenribex.installers.TestCustomCode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class SpGetXcodeVersionTest {

	@Test
	public void testInstall() throws Exception {
		// The plist sits in Xcode.app/Contents inside a fresh temp folder.
		File contents = new File(TestCustomCode.createTempDir(), "Xcode.app/Contents");
		contents.mkdirs();
		Files.write(new File(contents, "version.plist").toPath(), Arrays.asList(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
				"<plist version=\"1.0\"><dict>",
				"<key>CFBundleShortVersionString</key><string>15.2</string>",
				"</dict></plist>"));
		DummyInstallerProxy dip = new DummyInstallerProxy();
		// getParent gives the Xcode.app folder, so the action is expected to find
		// Contents/version.plist below it.
		dip.setVariable("XCODE_DIR", contents.getParent());

		new SpGetXcodeVersion().install(dip);

		Assert.assertEquals("15.2", SpIACommon.getVariable(dip, "$XCODE_DETAILED_VERSION$"));
	}
}
