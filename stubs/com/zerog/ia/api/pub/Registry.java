// Stand-in for the Windows registry behind the installer's registry service. It lives in the
// plain text file named by REGISTRY_FILE, one value a line: key path, value name, type, value,
// separated by tabs (a key without values has a line of its own path). Integer values are
// REG_DWORD, written in decimal; others are REG_SZ. Without REGISTRY_FILE it starts empty and
// lives for the run. Key paths and value names compare without regard to case, as on Windows.
package com.zerog.ia.api.pub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Registry implements SimpleRegistryManager {

	public static final Registry RUN = new Registry(System.getenv("REGISTRY_FILE"));

	private final Path file;
	private List<String[]> rows = new ArrayList<>();

	public Registry(String file) {
		this.file = (file == null || file.isEmpty()) ? null : Paths.get(file);
	}

	private List<String[]> load() {
		if (file != null) {
			rows = new ArrayList<>();
			try {
				if (Files.exists(file)) {
					for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
						if (!line.isEmpty()) {
							String[] row = { "", "", "", "" };
							String[] parts = line.split("\t", 4);
							System.arraycopy(parts, 0, row, 0, parts.length);
							rows.add(row);
						}
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return rows;
	}

	private boolean save() {
		if (file != null) {
			List<String> lines = new ArrayList<>();
			for (String[] row : rows) {
				lines.add(row[1].isEmpty() ? row[0] : String.join("\t", row));
			}
			try {
				Files.write(file, lines, StandardCharsets.UTF_8);
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	private static boolean under(String key, String[] row) {
		return row[0].equalsIgnoreCase(key) || row[0].toLowerCase().startsWith(key.toLowerCase() + "\\");
	}

	private String[] find(String key, String valueName) {
		for (String[] row : load()) {
			// A value with an empty name is never found here, so it cannot be read back, unlike
			// the Windows registry, where the empty name is the key's default value.
			if (row[0].equalsIgnoreCase(key) && !row[1].isEmpty() && row[1].equalsIgnoreCase(valueName)) {
				return row;
			}
		}
		return null;
	}

	public synchronized boolean setRegistryKeyValue(String key, String valueName, Object value) {
		String[] row = find(key, valueName);
		if (row == null) {
			rows.add(row = new String[] { key, valueName, "", "" });
		}
		row[2] = (value instanceof Integer) ? "REG_DWORD" : "REG_SZ";
		row[3] = String.valueOf(value);
		return save();
	}

	public synchronized Object getRegistryKeyValue(String key, String valueName) {
		String[] row = find(key, valueName);
		if (row == null) {
			return null;
		}
		return row[2].equals("REG_DWORD") ? (Object) Integer.valueOf(row[3]) : row[3];
	}

	public synchronized boolean deleteRegistryKeyValue(String key, String valueName) {
		String[] row = find(key, valueName);
		return row != null && rows.remove(row) && save();
	}

	public synchronized boolean deleteRegistryKey(String key) {
		return load().removeIf(row -> under(key, row)) && save();
	}

	public synchronized boolean createRegistryKey(String key) {
		for (String[] row : load()) {
			if (under(key, row)) {
				return true;
			}
		}
		rows.add(new String[] { key, "", "", "" });
		return save();
	}
}
