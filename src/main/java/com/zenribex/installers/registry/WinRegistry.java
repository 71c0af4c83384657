package com.zenribex.installers.registry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads Windows registry values from a chosen 32-bit or 64-bit view, through reg.exe (Windows
 * only).
 */
public class WinRegistry {
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;
	public static final int KEY_WOW64_64KEY = 0x0100;
	public static final int KEY_WOW64_32KEY = 0x0200;

	/**
	 * @param hkey HKEY_LOCAL_MACHINE, else HKEY_CURRENT_USER is read
	 * @param subKey path under the hive, e.g. "SOFTWARE\\Zenribex Software"
	 * @param valueName name of the value to read
	 * @param wow64 KEY_WOW64_32KEY or KEY_WOW64_64KEY, the registry view to read
	 * @return the value, or null when the key or value is absent
	 */
	public static String readString(int hkey, String subKey, String valueName, int wow64)
			throws IllegalAccessException, InvocationTargetException {
		String hive = (hkey == HKEY_LOCAL_MACHINE) ? "HKLM\\" : "HKCU\\";
		// Any wow64 other than KEY_WOW64_32KEY selects the 64-bit view.
		String view = (wow64 == KEY_WOW64_32KEY) ? "/reg:32" : "/reg:64";
		// Matches reg.exe value lines such as "    Path    REG_SZ    C:\x". The name is quoted so
		// regex characters in it match literally, and group 1 takes the rest of the line as the
		// value.
		Pattern line = Pattern.compile("^\\s+" + Pattern.quote(valueName) + "\\s+REG_\\w+\\s+(.*)$", Pattern.CASE_INSENSITIVE);
		try {
			// Merging stderr into stdout leaves one stream to drain, so the child cannot block on
			// a full, unread error pipe.
			Process p = new ProcessBuilder("reg", "query", hive + subKey, "/v", valueName, view).redirectErrorStream(true).start();
			String value = null;
			try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				String s;
				while ((s = br.readLine()) != null) {
					Matcher m = line.matcher(s);
					if (m.matches()) {
						// If several lines match, the last one wins.
						value = m.group(1);
					}
				}
			}
			// The output is read to the end before waiting, and a nonzero exit returns null even
			// when a line matched.
			return (p.waitFor() == 0) ? value : null;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			return null;
		}
	}
}
