/*
 * Stand-in for the licensing library's response handler: the licence server cannot be reached
 * from here. The Licenser stand-in beside it calls these answers.
 */
package com.androidlicenser.android.licenser;

public abstract class LicenserResponseHandler {

	/** The answer to Licenser.license(). */
	protected abstract void licenseCheckResult(boolean bHasValidLicense, String licenseExpiration);

	/** The answer to Licenser.createLicense(key). */
	protected abstract void createLicenseResult(boolean bWasLicenseCreated, boolean bWasLicenseUpdated);

	/** Called when the licence server could not be reached. */
	protected abstract void communicationError(String errorMessage);
}
