// Stand-in for the installer's variable store: one for a run, shared by every proxy.
package com.zerog.ia.api.pub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Variables implements VariableAccess {

	private static final Pattern REFERENCE = Pattern.compile("\\$([A-Za-z0-9_]+)\\$");

	private final Map<String, Object> values = new TreeMap<>();

	/** "$NAME$" and "NAME" name the same variable. */
	private static String bare(String name) {
		return name.replaceAll("^\\$|\\$$", "");
	}

	/**
	 * Replaces each $NAME$ by its value, an unknown one by "", and again in what that gives while
	 * it still changes (at most 100 rounds, so that a reference cycle ends).
	 */
	public synchronized String substitute(String text) {
		for (int round = 0; round < 100; round++) {
			String next = substituteOnce(text);
			if (next.equals(text)) {
				break;
			}
			text = next;
		}
		return text;
	}

	private String substituteOnce(String text) {
		Matcher m = REFERENCE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object value = values.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		return m.appendTail(sb).toString();
	}

	public synchronized Object setVariable(String name, Object value) {
		return values.put(bare(name), value);
	}

	/** The names, without the '$' around them, sorted. */
	public synchronized Enumeration getVariables() {
		return Collections.enumeration(new ArrayList<>(values.keySet()));
	}

	public synchronized Object getVariable(String name) {
		return values.get(bare(name));
	}

	public Object getEncryptedVariable(String name) {
		return getVariable(name);
	}

	public String decryptEncryptedValue(String value) {
		// Returns the value as given, unlike the installer, which decrypts it;
		// getEncryptedVariable likewise gives the plain variable.
		return value;
	}
}
