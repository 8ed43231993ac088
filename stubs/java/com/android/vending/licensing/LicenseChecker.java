/*
 * Stand-in for the Market licensing library's checker, which asks the Market licence server
 * that cannot be reached from here. It always refuses: checkAccess() answers dontAllow(), later
 * on the main thread, as the server's answer would.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Ignores the context; the library's constructor also takes a Policy and the encoded public
	 * key.
	 */
	public LicenseChecker(Context context) {
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		mMainHandler.post(new Runnable() {
			public void run() {
				callback.dontAllow();
			}
		});
	}
}
