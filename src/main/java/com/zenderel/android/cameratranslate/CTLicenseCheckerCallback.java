/*
 * Receives the result of a license check through LicenseCheckerCallback and copies it into the
 * "license_expired" preference. allow and applicationError both clear the flag, so only dontAllow
 * marks the license as expired. Unless the activity is finishing, dontAllow also shows an alert
 * that cannot be cancelled. Each of its two buttons opens a purchase page through ACTION_VIEW and
 * then finishes the activity.
 */
package com.zenderel.android.cameratranslate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.R;
import com.zenderel.android.cameratranslate.activities.CameraTranslate;

public class CTLicenseCheckerCallback implements LicenseCheckerCallback {

	private CameraTranslate mContext;

	public CTLicenseCheckerCallback(CameraTranslate context) {
		mContext = context;
	}


	public void allow() {
		SharedPreferences settings = mContext.getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("license_expired", false);
		editor.commit();
		// The flag is committed before the finishing check, so it is stored even for an activity
		// that is closing.
		if ( mContext.isFinishing() ) {
			// Don't update UI if Activity is finishing.
			return;
		}
	}

	public void dontAllow() {
		SharedPreferences settings = mContext.getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("license_expired", true);
		editor.commit();
		if ( mContext.isFinishing() ) {
			// Don't update UI if Activity is finishing.
			return;
		}
		else
		{
			// The alert cannot be cancelled, so the only way out is one of its two buttons, and
			// each of them finishes the activity.
			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
			alert.setTitle(R.string.licensing_error);
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setMessage(R.string.android_activation_error);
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
					// The developer route here opens a web page through ACTION_VIEW; it does not
					// call the licenser's purchase activity as the response handlers do.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.androidlicenser.com/store_fronts/57/buy"));
					mContext.startActivity(i);
					mContext.finish();
				}});
			alert.show();
		}
	}

	public void applicationError(ApplicationErrorCode errorCode) {
		SharedPreferences settings = mContext.getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// An application error is treated like a pass: the flag is cleared, so a failed check
		// never marks the license as expired.
		editor.putBoolean("license_expired", false);
		editor.commit();
		if ( mContext.isFinishing() ) {
			// Don't update UI if Activity is finishing.
			return;
		}
	}
}
