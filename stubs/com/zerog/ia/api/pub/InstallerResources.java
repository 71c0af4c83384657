// Stand-in for the installer's API: the installer's resources service.
package com.zerog.ia.api.pub;

public interface InstallerResources {

	/** The short names of the features selected for installation. */
	String getInstallBundleShortNames();
}
