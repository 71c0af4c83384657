/*
 * Holds installer variables and registry values in local maps so installer code can run without an
 * installer runtime. Variable names are normalized to '$'-delimited keys, and substitute looks up
 * the whole text as a single name. getService hands out a registry manager that stores values
 * under "key/valueName"; its delete and create methods change nothing and return false.
 */
package com.zenribex.installers;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.SimpleRegistryManager;

import java.util.HashMap;

public class DummyInstallerProxy extends InstallerProxy {

	/**
	 * Keys always carry a '$' at both ends, and the map is seeded with $EMPTY_STRING$.
	 */
	private HashMap<String, String> knownVariables;
	private HashMap<String, Object> registryVariables;
	private SimpleRegistryManager registryManager;

	public DummyInstallerProxy() {
		super(null);
		knownVariables = new HashMap<>();
		knownVariables.put("$EMPTY_STRING$", "");

		registryVariables = new HashMap<>();
		registryManager = new SimpleRegistryManager() {

			@Override
			public boolean setRegistryKeyValue(String key, String valueName, Object value) {
				// For example, ("Test", "Path") is stored under "Test/Path"; ("a/b", "c") and
				// ("a", "b/c") both give "a/b/c" and so share one entry.
				registryVariables.put(key + "/" + valueName, value);
				return true;
			}

			@Override
			public Object getRegistryKeyValue(String key, String valueName) {
				return registryVariables.get(key + "/" + valueName);
			}

			@Override
			public boolean deleteRegistryKeyValue(String key, String valueName) {
				return false;
			}

			@Override
			public boolean deleteRegistryKey(String key) {
				return false;
			}

			public boolean createRegistryKey(String key) {
				return false;
			}
		};
	}

	@Override
	public Object getVariable(String name) {
		return knownVariables.get(normalizeVar(name));
	}

	@Override
	public Object setVariable(String name, Object value) {
		// The value is cast to String, so any other type throws ClassCastException.
		return knownVariables.put(normalizeVar(name), (String) value);
	}

	@Override
	public String substitute(String text) {
		return (String) getVariable(text);
	}
	
	@Override
	public Object getService(Class serviceClass) {
		// Uses an exact class match, so requests for any other class go to the superclass.
		if (serviceClass.equals(SimpleRegistryManager.class)) {
			return registryManager;
		}
		return super.getService(serviceClass);
	}

	// Wraps the name in '$' delimiters where they are missing.
	private String normalizeVar(String name) {
		if (!name.startsWith("$")) {
			name = "$" + name;
		}
		if (!name.endsWith("$")) {
			// A null name throws NullPointerException before either check.
			name += "$";
		}
		return name;
	}

}
