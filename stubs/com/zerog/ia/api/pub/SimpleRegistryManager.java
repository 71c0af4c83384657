// Stand-in for the installer's API: the Windows registry service.
package com.zerog.ia.api.pub;

public interface SimpleRegistryManager {

	boolean setRegistryKeyValue(String key, String valueName, Object value);

	Object getRegistryKeyValue(String key, String valueName);

	boolean deleteRegistryKeyValue(String key, String valueName);

	boolean deleteRegistryKey(String key);

	boolean createRegistryKey(String key);
}
