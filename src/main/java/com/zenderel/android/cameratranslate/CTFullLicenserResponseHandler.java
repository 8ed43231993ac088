/*
 * Reacts to license-check and activation results for the CameraTranslate activity, stores the
 * outcome in the "camera_translate_preferences" store and drives a chain of dialogs. When a check
 * reports no valid license, licenseCheckResult shows a key-entry dialog. Its button passes the
 * typed key to the activity's requestLicense and puts up a spinner that cannot be cancelled. The
 * later createLicenseResult call then either offers purchase routes or records the activation, and
 * in both cases it closes the spinner. The dialog and spinner are kept in fields so that the
 * second callback, or the activity through dismissLicenseDialog, can close them.
 */
package com.zenderel.android.cameratranslate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.vending.licensing.R;
import com.androidlicenser.android.licenser.Licenser;
import com.androidlicenser.android.licenser.LicenserResponseHandler;
import com.zenderel.android.cameratranslate.activities.CameraTranslate;

public class CTFullLicenserResponseHandler extends LicenserResponseHandler {

	private CameraTranslate mContext;
	private Dialog mLicenseDialog;
	private EditText mLicenseKeyText;
	private ProgressDialog mLicenseProgressDialog;

	public CTFullLicenserResponseHandler(CameraTranslate context){
		mContext = context;
	}

	/**
	 * Stores the license state and asks for a license key when the software is not licensed.
	 */
	@Override
	protected void licenseCheckResult(boolean bHasValidLicense, String licenseExpiration) {
		// The "license_expired" flag is committed before any UI work, so it is stored even when no
		// dialog is shown; a valid result stores false.
		SharedPreferences settings = mContext.getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("license_expired", !bHasValidLicense);
		editor.commit();
		if (!bHasValidLicense) {
			mLicenseDialog = new Dialog(mContext);
			mLicenseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mLicenseDialog.setContentView(R.layout.license_request);

			mLicenseKeyText = (EditText) mLicenseDialog.findViewById(R.id.license_key_text);
			final Button licenseButton = (Button) mLicenseDialog.findViewById(R.id.license_button);

			// Cancelling the key dialog, for example with the back key, finishes the whole
			// activity, so the screen cannot be used without entering a key.
			mLicenseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					mContext.finish();
				}
			});

			licenseButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The request goes out first, then the spinner appears. The spinner is closed
					// only at the end of createLicenseResult.
					mContext.requestLicense(mLicenseKeyText.getText().toString());
					mLicenseProgressDialog = new ProgressDialog(mContext);
					mLicenseProgressDialog.setTitle(R.string.please_wait);
					mLicenseProgressDialog.setMessage(mContext.getString(R.string.activating));
					mLicenseProgressDialog.setCancelable(false);
					mLicenseProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mLicenseProgressDialog.setIndeterminate(true);
					mLicenseProgressDialog.show();
				}});

			mLicenseDialog.show();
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
			alert.setTitle(R.string.licensing_error);
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setMessage(R.string.activation_error);
			// Because the alert cannot be cancelled, the user must pick one of the two purchase
			// buttons, and both finish the activity.
			alert.setCancelable(false);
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
					// getLicenser can return null; in that case the activity just finishes without
					// opening the purchase screen.
					if (licenser != null) {
						licenser.purchaseAppActivity();
					}
					mContext.finish();
				}});
		} else {
			SharedPreferences settings = mContext.getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE);
			Editor editor = settings.edit();
			// Success sets "activated" and also clears "license_expired", then closes the key
			// dialog, which is still showing.
			editor.putBoolean("activated", true);
			editor.putBoolean("license_expired", false);
			editor.commit();
			dismissLicenseDialog();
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

		// The spinner is null when createLicenseResult arrives before the key button has been
		// pressed on this handler.
		if (mLicenseProgressDialog != null)
		{
			mLicenseProgressDialog.dismiss();
		}
	}

	/**
	 * Communication errors produce no feedback, and neither the key dialog nor the spinner is
	 * closed.
	 */
	@Override
	protected void communicationError(String errorMessage) {
	}

	public void dismissLicenseDialog() {
		// The null and isShowing checks let this run before any dialog exists, or run more than
		// once.
		if (mLicenseDialog != null && mLicenseDialog.isShowing()) {
			mLicenseDialog.dismiss();
		}
	}
}
