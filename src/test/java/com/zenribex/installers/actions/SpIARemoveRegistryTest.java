/*
 * Tests that SpIARemoveRegistry deletes one value when REG_KEY is set and the whole REG_PATH key
 * when it is not. setUp writes two values under one key into a Registry, and the proxy's
 * getService is overridden to hand out that Registry for any class, so the action and the
 * assertions see the same store.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.DummyInstallerProxy;
import com.zerog.ia.api.pub.Registry;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/** The Dummy proxy's registry cannot delete, so this one hands out the installer stand-in's. */
public class SpIARemoveRegistryTest {

	private static final String KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Zenribex Software\\Surround SCM";

	/**
	 * As a field initializer, this gives each test method its own Registry, since JUnit runs every
	 * test on a new instance.
	 */
	private final Registry registry = new Registry(null);
	private DummyInstallerProxy dip;

	@Before
	public void setUp() throws Exception {
		registry.setRegistryKeyValue(KEY, "Install32", "1");
		registry.setRegistryKeyValue(KEY, "Directory", "C:\\SCM");
		dip = new DummyInstallerProxy() {
			@Override
			public Object getService(Class serviceClass) {
				return registry;
			}
		};
		dip.setVariable("REG_PATH", KEY);
	}

	@Test
	public void testDeleteValue() throws Exception {
		dip.setVariable("REG_KEY", "Install32");
		new SpIARemoveRegistry().install(dip);
		Assert.assertNull(registry.getRegistryKeyValue(KEY, "Install32"));
		// The sibling value must survive the single-value delete.
		Assert.assertEquals("C:\\SCM", registry.getRegistryKeyValue(KEY, "Directory"));
	}

	/** Without a value name the whole key goes. */
	@Test
	public void testDeleteKey() throws Exception {
		new SpIARemoveRegistry().install(dip);
		// Deleting the key removes Directory too, not just one named value.
		Assert.assertNull(registry.getRegistryKeyValue(KEY, "Directory"));
	}
}
