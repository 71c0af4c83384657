// Stand-in for the installer's API: access to the installer's localized strings.
package com.zerog.ia.api.pub;

import java.util.Locale;

public interface I18NAccess {

	String getValue(String key, Locale locale);

	String getValue(String key);
}
