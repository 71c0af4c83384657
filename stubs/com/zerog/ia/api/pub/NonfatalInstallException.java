// Stand-in for the installer's API: a failure after which the install goes on.
package com.zerog.ia.api.pub;

public class NonfatalInstallException extends InstallException {

	public NonfatalInstallException(String message) {
		super(message);
	}
}
