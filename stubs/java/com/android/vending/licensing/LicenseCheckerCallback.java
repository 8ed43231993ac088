/*
 * Stand-in for the Market licensing library's callback interface: the Market licence server
 * cannot be reached from here. LicenseChecker beside it answers through this interface.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

	void allow();

	void dontAllow();

	/**
	 * The stub's ApplicationErrorCode has no constants, unlike the Android licensing library's,
	 * which names several error codes.
	 */
	void applicationError(ApplicationErrorCode errorCode);

	/** Errors of the application's own use of the checker; the stand-in reports none. */
	enum ApplicationErrorCode {
	}
}
