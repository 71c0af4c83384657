package com.zenribex.installers.actions.tt;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.TestCustomCode;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

public class TTWebCleanTest {

	/** The shipped list names no retired file, so the web folder keeps its files. */
	@Test
	public void testInstall() throws Exception {
		File html = TestCustomCode.createTempDir();
		File page = new File(html, "ttweb/index.htm");
		page.getParentFile().mkdirs();
		// The page sits under ttweb in HTML_DIR_1, so any file the clean removed there would show.
		page.createNewFile();
		DummyInstallerProxy dip = new DummyInstallerProxy();
		dip.setVariable("HTML_DIR_1", html.getPath());
		new TTWebClean().install(dip);
		Assert.assertTrue(page.exists());
	}
}
