// Stand-in for the installer's API: the exception a custom code action throws to report a failure.
package com.zerog.ia.api.pub;

public class InstallException extends Exception {

	public InstallException(String message) {
		super(message);
	}
}
