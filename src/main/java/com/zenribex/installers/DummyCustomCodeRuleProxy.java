/*
 * Keeps installer variables in a local map rather than in the installer runtime. The superclass
 * receives variable and i18n accessors whose every method returns null, and getVariable,
 * setVariable and substitute are overridden to read and write the map instead. Every key passes
 * through normalizeVar first, so "NAME" and "$NAME$" refer to the same entry.
 */
package com.zenribex.installers;

import com.zerog.ia.api.pub.CustomCodeRuleProxy;
import com.zerog.ia.api.pub.I18NAccess;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

public class DummyCustomCodeRuleProxy extends CustomCodeRuleProxy {

	/**
	 * Keys always carry a '$' at both ends, and the map is seeded with $EMPTY_STRING$.
	 */
	HashMap<String, String> knownVariables = new HashMap<String, String>();

	public DummyCustomCodeRuleProxy() {
		super(new VariableAccess() {

			public String substitute(String text) {
				return null;
			}

			public Object setVariable(String name, Object value) {
				return null;
			}

			public Enumeration getVariables() {
				return null;
			}

			public Object getVariable(String name) {
				return null;
			}

			public Object getEncryptedVariable(String name) {
				return null;
			}

			public String decryptEncryptedValue(String value) {
				return null;
			}
		}, new I18NAccess() {

			public String getValue(String key, Locale locale) {
				return null;
			}

			public String getValue(String key) {
				return null;
			}
		});

		knownVariables.put("$EMPTY_STRING$", "");
	}

	@Override
	public Object getVariable(String name) {
		return knownVariables.get(normalizeVar(name));
	}

	@Override
	public Object setVariable(String name, Object value) {
		// The value is cast to String, so any other type throws ClassCastException; returns the
		// previous value or null.
		return knownVariables.put(normalizeVar(name), (String) value);
	}

	@Override
	public String substitute(String text) {
		// The whole text is treated as one name, so "A $X$ b" becomes "$A $X$ b$", finds no entry
		// and returns null.
		return (String) getVariable(text);
	}
	
	// Wraps the name in '$' delimiters where they are missing.
    private String normalizeVar(String name) {
		// A null name throws NullPointerException, and a lone "$" is left unchanged because it
		// both starts and ends with '$'.
		if (!name.startsWith("$")) {
			name = "$" + name;
		}
		if (!name.endsWith("$")) {
			name += "$";
		}
		return name;
	}

}
