// Stand-in for the installer's API: access to the installer variables.
package com.zerog.ia.api.pub;

import java.util.Enumeration;

public interface VariableAccess {

	String substitute(String text);

	Object setVariable(String name, Object value);

	Enumeration getVariables();

	Object getVariable(String name);

	Object getEncryptedVariable(String name);

	String decryptEncryptedValue(String value);
}
