/*
 * Stand-in for the licensing library's Licenser, which asks a licence server that cannot be
 * reached from here. It always refuses: no licence is valid and no key activates. Its answers
 * come later on the main thread, as a server's answer would.
 */
package com.androidlicenser.android.licenser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Licenser {

	private final LicenserResponseHandler mResponseHandler;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public Licenser(Context context, String productId, LicenserResponseHandler responseHandler) {
		mResponseHandler = responseHandler;
	}

	/** Checks the licence of this device: refused. */
	public void license() {
		mMainHandler.post(new Runnable() {
			public void run() {
				mResponseHandler.licenseCheckResult(false, null);
			}
		});
	}

	/** Activates a licence key: refused, whatever the key. */
	public void createLicense(String key) {
		mMainHandler.post(new Runnable() {
			public void run() {
				mResponseHandler.createLicenseResult(false, false);
			}
		});
	}

	/** Opens the purchase screen: there is no store here, so nothing is bought. */
	public void purchaseAppActivity() {
	}
}
