package com.zenribex.installers;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.SimpleRegistryManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wrapper class for a SimpleRegistryManager object
 * 
 */
public class SpIARegistry {

	/**
	 * The proxy passed at creation; getInstance compares against it to decide whether the cached
	 * instance can be reused.
	 */
	private final InstallerProxy installerProxy;
	private final SimpleRegistryManager registryManager;
	private static SpIARegistry instance = null;

	protected SpIARegistry(InstallerProxy ip) {
		installerProxy = ip;
		registryManager = (SimpleRegistryManager) ip
				.getService(SimpleRegistryManager.class);
	}

	/**
	 * Returns the cached instance only while the same proxy is passed; a different proxy replaces
	 * the shared instance, so earlier holders keep the old one.
	 */
	public static synchronized SpIARegistry getInstance(InstallerProxy ip) {

		if (instance == null) {
			instance = new SpIARegistry(ip);
		} else if (!instance.installerProxy.equals(ip)) {
			instance = new SpIARegistry(ip);
		}

		return instance;
	}

	/**
	 * Load a registry value into the supplied IA variable, if and only if, the
	 * value is found.
	 * 
	 * @param keyPath
	 *            Path to the given registry key
	 * @param keyName
	 *            Var name of the registry key
	 * @param varName
	 *            IA Variable name to store the value
	 * @param global
	 *            True to overwrite any existing value, False to do a SetUnset
	 * @return Value found in the registry [KeyPath/KeyName] or Default value
	 *         (without being modified)
	 */
	public String readRegistry(String keyPath, String keyName,
			String varName, boolean global) {

		String result = "";

		// The two-argument read never returns null, so the length check below is enough to decide
		// whether anything was found.
		result = readRegistry(keyPath, keyName);

		// An empty read leaves the IA variable untouched, so a blank registry value never clears
		// an existing setting.
		if (result.length() != 0) {
			if (global) {
				SpIACommon.setVariable(installerProxy, varName, result);
			} else {
				SpIACommon.setUnsetVariable(installerProxy, varName, result);
			}
		}

		return result;
	}

	/**
	 * Reads the provided registry value explicitly from the given OSArch. No
	 * variable is set.
	 * 
	 * @param hkey
	 *            HKEY to read from (LOCAL_MACHINE or CURRENT_USER)
	 * @param subKey
	 *            Path to sub key containing value (e.g.,
	 *            SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion)
	 * @param key
	 *            Name of the registry key (e.g., RegisteredOwner)
	 * @param arch
	 *            OSArch to target for the read request (32-bit will read from
	 *            wow6432node, 64-bit will read from the main node)
	 * @return String containing the key read from the registry
	 */
	public String readSpecificRegistry(eHKEY hkey, String subKey,
			String key, SpIACommon.OSArch arch) {
		return readSpecificRegistry(hkey, subKey, key, arch, "");
	}

	/**
	 * Reads the provided registry value explicitly from the given OSArch. The
	 * variableName can be blank and will be ignored in the final set step. A
	 * non-blank variable is overwritten.
	 * 
	 * @param hkey
	 *            HKEY to read from (LOCAL_MACHINE or CURRENT_USER)
	 * @param subKey
	 *            Path to sub key containing value (e.g.,
	 *            SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion)
	 * @param key
	 *            Name of the registry key (e.g., RegisteredOwner)
	 * @param arch
	 *            OSArch to target for the read request (32-bit will read from
	 *            wow6432node, 64-bit will read from the main node)
	 * @param variableName
	 *            Optional variable name to store the result, if successful
	 * @return String containing the key read from the registry. If the
	 *         variableName is provided a variable is also set to hold the value
	 */
	public String readSpecificRegistry(eHKEY hkey, String subKey,
			String key, SpIACommon.OSArch arch, String variableName) {
		return readSpecificRegistry(hkey, subKey, key, arch, variableName,
				true);
	}

	/**
	 * Reads the provided registry value explicitly from the given OSArch. The
	 * variableName can be blank and will be ignored in the final set step. If
	 * overwrite is false, an existing variable value is kept (setUnset).
	 * 
	 * @param hkey
	 *            HKEY to read from (LOCAL_MACHINE or CURRENT_USER)
	 * @param subKey
	 *            Path to sub key containing value (e.g.,
	 *            SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion)
	 * @param key
	 *            Name of the registry key (e.g., RegisteredOwner)
	 * @param arch
	 *            OSArch to target for the read request (32-bit will read from
	 *            wow6432node, 64-bit will read from the main node)
	 * @param variableName
	 *            Optional variable name to store the result, if successful
	 * @param overwrite
	 *            True to overwrite any existing value, False to do a SetUnset
	 * @return String containing the key read from the registry. If the
	 *         variableName is provided a variable is also set to hold the value
	 */
	public String readSpecificRegistry(eHKEY hkey, String subKey,
			String key, SpIACommon.OSArch arch, String variableName, boolean overwrite) {
		// Runs reg.exe instead of the registry service so the 32-bit or 64-bit view can be chosen
		// explicitly; any failure yields "".
		String result = "";
		String hkeyqual = (hkey == eHKEY.HKEY_CURRENT_USER) ? "HKCU\\"
				: "HKLM\\";
		// Any arch other than x32 is read from the 64-bit view.
		String read32 = (arch == SpIACommon.OSArch.x32) ? " /reg:32" : " /reg:64";
		try {
			// issue the registry call to pull the entry
			Process p = Runtime.getRuntime().exec(
					"reg query \"" + hkeyqual + subKey + "\" /v " + key
							+ read32);
			// get the output, decoded in the platform's character set
			InputStreamReader is = new InputStreamReader(p.getInputStream());

			StringBuilder sb = new StringBuilder();
			int byteRead;
			try {
				while ((byteRead = is.read()) != -1) {
					sb.append((char) byteRead);
				}
			}
			// if there's error then there could be no more input, ignore the
			// error
			catch (IOException ioe) {

			}
			// Waits for reg to exit, then releases its streams.
			p.waitFor();
			p.destroy();
			String regValues = sb.toString();

			// parse the result

			Pattern pattern = Pattern.compile("(REG_[A-Z_]+)\\s+(.+)\\R");
			// if we match then we got a value, otherwise, we didn't find
			// anything
			Matcher matcher = pattern.matcher(regValues);
			// A missing key or value produces no matching line, so the result stays "" and no
			// variable is set.
			if (matcher.find()) {
				// get the registry value type found and the value found
				if (matcher.group(1).equalsIgnoreCase("REG_DWORD")) {
					// reg query prints DWORDs in hex, e.g. 0x10; Long.decode turns that into
					// "16", and 0xffffffff into "4294967295".
					result = String.valueOf(Long.decode(matcher.group(2)));
				} else {
					result = matcher.group(2);
				}
			}

			// if there were any results then we should save the values
			if (result.length() != 0 && variableName.length() > 0) {
				if (overwrite) {
					SpIACommon.setVariable(installerProxy, variableName, result);
				} else {
					SpIACommon.setUnsetVariable(installerProxy, variableName, result);
				}
			}
		} catch (Exception e) {
			SpIACommon.logDebugMessage(String
					.format("readSpecificRegistry: Exception when attempting to read (%s, %s, %s, %s). Exception: %s",
							hkey.toString(), subKey, key, arch.toString(),
							e.toString()), true);
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Load a registry value into the supplied IA variable, if and only if, the
	 * value is found.
	 * 
	 * @param keyPath
	 *            Path to the given registry key
	 * @param keyName
	 *            Var name of the registry key
	 * @param varName
	 *            IA Variable name to store the value
	 * @return Value found in the registry [KeyPath/KeyName] or Default value
	 *         (without being modified)
	 */
	public String readRegistry(String keyPath, String keyName, String varName) {
		return readRegistry(keyPath, keyName, varName, true);
	}

	/**
	 * Read a registry value into a string
	 * 
	 * @param keyPath
	 *            Path to the given registry key
	 * @param valueName
	 *            Var name of the registry key
	 * @return Value found in the registry, "" otherwise
	 */
	public String readRegistry(String keyPath, String valueName) {
		// Stays null if the lookup throws or returns an unlisted type; the check below turns that
		// into "".
		String value = null;
		try {
			Object keyValue = null;
			keyValue = registryManager.getRegistryKeyValue(keyPath, valueName);

			// Types other than String, Integer and byte[] fall through and leave the value null.
			if (keyValue == null) {
				// this isn't an error, it just means we're blank
				value = "";
			} else if (keyValue.getClass() == String.class) {
				value = (String) keyValue;
			} else if (keyValue.getClass() == Integer.class) {
				value = ((Integer) keyValue).toString();
			} else if (keyValue instanceof byte[]) {
				// A binary value reads as hex digits, as reg query prints it.
				StringBuilder hex = new StringBuilder();
				for (byte b : (byte[]) keyValue) {
					hex.append(String.format("%02X", b));
				}
				value = hex.toString();
			}
		} catch (Exception e) {
			SpIACommon.logDebugMessage("readRegistry: Missing Path - "
					+ keyPath + " : " + valueName, true);
		}

		if (value != null && value.length() != 0) {
			SpIACommon.logDebugMessage("(D)readRegistry: " + keyPath + " : "
					+ valueName + " -- " + value);
		} else {
			SpIACommon.logDebugMessage("readRegistry: Blank or missing variable. "
					+ keyPath + " : " + valueName, true);
			// Callers always get "", never null, for a missing or blank value.
			value = "";
		}

		return value;

	}

	/**
	 * Delete the registry key from the windows registry
	 * 
	 * @param keyPath
	 *            Path to the given registry key
	 * @return true on success, false if there was an issue (e.g., no key found)
	 */
	public boolean deleteRegistryKey(String keyPath) {
		return deleteRegistryKey(keyPath, null);
	}

	/**
	 * Delete the registry key and optional value from the windows registry
	 * 
	 * @param keyPath
	 *            Path to the given registry key
	 * @param valueName
	 *            Value to delete or null, to just delete the key
	 * @return true on success, false if there was an issue (e.g., no key found)
	 */
	public boolean deleteRegistryKey(String keyPath, String valueName) {
		String logMsg = "deleteRegistryKey: ";

		boolean result;
		// A null valueName removes the whole key, not just one value.
		if (valueName == null) {
			result = registryManager.deleteRegistryKey(keyPath);
		} else {
			result = registryManager.deleteRegistryKeyValue(keyPath, valueName);
		}

		logMsg += (result) ? "deleted " : "failed to delete (or key did not exist) ";
		logMsg += keyPath;
		logMsg += (valueName != null) ? " : " + valueName : "";

		// Failures are logged with the second flag set; successes are not.
		SpIACommon.logDebugMessage(logMsg, !result);
		
		return result;
	}

	/**
	 * Set a registry key
	 * 
	 * @param keyPath
	 *            Path to the given registry key
	 * @param valueName
	 *            Var name of the registry key
	 * @param value
	 *            Object to store in the registry key
	 * @return True if the operation was successful, false otherwise
	 */
	public boolean setRegistryKey(String keyPath, String valueName,
			Object value) {
		boolean result;

		result = registryManager.setRegistryKeyValue(keyPath, valueName, value);

		SpIACommon.logDebugMessage("(D)setRegistry: [" + keyPath + "/"
				+ valueName + "] : [" + value + "] : result " + result);
		return result;
	}

	public static enum eHKEY {
		HKEY_LOCAL_MACHINE, HKEY_CURRENT_USER,
	}

	public String getRegistryKeyTypeStringFromEnum(eRegKeyType regKeyType) {
		// Falls back to REG_SZ for any type not handled in the switch.
		String regKeyTypeStr = "REG_SZ";
		switch (regKeyType) {
		case KEY_TYPE_REG_SW:
			regKeyTypeStr = "REG_SZ";
			break;
		case KEY_TYPE_REG_DWORD:
			regKeyTypeStr = "REG_DWORD";
			break;
		default:
			break;
		}

		return regKeyTypeStr;
	}

	public static enum eRegKeyType {
		KEY_TYPE_REG_SW, // REG_SZ string
		KEY_TYPE_REG_DWORD, // REG DWORD
	}
}
