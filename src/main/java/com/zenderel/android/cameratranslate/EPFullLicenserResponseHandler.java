/*
 * Reacts to licensing results for the EditPreferences screen. An invalid license only makes the
 * licensing preference visible, while an activation result shows an alert. On failure, the
 * preference is shown again and the alert offers two purchase routes, both of which finish the
 * screen. On success, "activated" is stored, the preference and the screen's license dialog are
 * removed, and a thank-you alert is shown. Unlike the camera screen's handler, it writes no
 * "license_expired" flag and has no spinner to close.
 */
package com.zenderel.android.cameratranslate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

import com.android.vending.licensing.R;
import com.androidlicenser.android.licenser.Licenser;
import com.androidlicenser.android.licenser.LicenserResponseHandler;
import com.zenderel.android.cameratranslate.activities.EditPreferences;

public class EPFullLicenserResponseHandler extends LicenserResponseHandler {

	private EditPreferences mContext;

	public EPFullLicenserResponseHandler(EditPreferences context){
		mContext = context;
	}

	/**
	 * Shows the licensing preference when the software is not licensed.
	 */
	@Override
	protected void licenseCheckResult(boolean bHasValidLicense, String licenseExpiration) {
		// A valid license takes no action here, so the preference stays as the screen set it up.
		if (!bHasValidLicense) {
			mContext.showLicensingPreference();
		}
	}

	/**
	 * Shows the outcome of a license activation request.
	 */
	@Override
	protected void createLicenseResult(boolean bWasLicenseCreated, boolean bWasLicenseUpdated) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

		// Only the case where both flags are false counts as failure; either flag being true
		// counts as success.
		if (!(bWasLicenseUpdated || bWasLicenseCreated)) {
			mContext.showLicensingPreference();
			alert.setTitle(R.string.licensing_error);
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setMessage(R.string.activation_error);
			// This alert can be cancelled, so the user can dismiss the error and stay on the
			// preference screen.
			alert.setCancelable(true);
			alert.setPositiveButton(mContext.getResources().getString(R.string.buy_through_market), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {

					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.android.cameratranslatefull"));
					mContext.startActivity(i);
					mContext.finish();
				}});
			alert.setNegativeButton(mContext.getResources().getString(R.string.buy_through_developer), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					Licenser licenser = mContext.getLicenser();
					// If there is no licenser, the screen finishes without opening the purchase
					// activity.
					if (licenser != null) {
						licenser.purchaseAppActivity();
					}
					mContext.finish();
				}});
		} else {
			SharedPreferences settings = mContext.getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE);
			Editor editor = settings.edit();
			editor.putBoolean("activated", true);
			editor.commit();
			// The preference is removed before the dialog is dismissed and before the alert is
			// shown, so the screen no longer offers activation once activation has succeeded.
			mContext.removeLicensingPreference();
			mContext.dismissLicenseDialog();
			alert.setTitle(R.string.activated);
			alert.setIcon(android.R.drawable.ic_dialog_info);
			alert.setMessage(R.string.purchase_thanks);
			alert.setCancelable(true);
			alert.setNegativeButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {

				}});
		}

		alert.show();
	}

	/**
	 * Communication errors produce no feedback, and the licensing preference stays as it was.
	 */
	@Override
	protected void communicationError(String errorMessage) {
	}
}
