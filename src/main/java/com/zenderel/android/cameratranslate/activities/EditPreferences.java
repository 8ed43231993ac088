package com.zenderel.android.cameratranslate.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.vending.licensing.R;
import com.androidlicenser.android.licenser.Licenser;
import com.zenderel.android.cameratranslate.EPFullLicenserResponseHandler;

/**
 * The EditPreferences class is what allows the user to change various
 * preferences in the app. 
 *
 */
public class EditPreferences extends PreferenceActivity {
	/** Instance of the PreferenceManger used to manage the preferences */
	private PreferenceManager mPreferenceManager;
	
	/** The two languages that the user can change for translation purposes */
	private ListPreference mFromLanguagePreference, mToLanguagePreference;
	/** Button that a user can press to flip the languages they want translations between */
	private Preference mFlipLanguagesPreference;
	
	/** The preference that opens the license key request */
	private Preference mLicensePreference;
	
	/** The licenser used to validate the full license */
	private Licenser mFullLicenser;
	
	/** The dialog that is used to request the license */
	private Dialog mLicenseDialog;
	
	/** This is the key for the license preference. */
	public static final String KEY_LICENSE = "license";
	/** This is the key to get the value that corresponds to which language the user wants the source to be translated in. */
	public static final String KEY_FROM_LANGUAGE = "from_language";
	/** This is the key to get the value that corresponds to which language wants to translate into. */
	public static final String KEY_TO_LANGUAGE = "to_language";
	/** This is the key for the preference called "Flip languages". */
	public static final String KEY_FLIP_LANGUAGES = "flip_languages";

	/** This is the key for the other licensing category that appears on this page. */
	public static final String KEY_OTHER_CATEGORY = "other_category";
	
	/**
	 * Creates the EditPreferences screen and restores user settings. They're
	 * stored by calling <i>addPreferencesFromResource</i>.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must come before super.onCreate(), because PreferenceActivity sets its content view
		// there, and a window feature has to be requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		mPreferenceManager = getPreferenceManager();
		// The file name has to be set before addPreferencesFromResource(), so the inflated
		// preferences read and write this file. Review and Tutorial1 open the same file by name.
		mPreferenceManager.setSharedPreferencesName("camera_translate_preferences");
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId() can return null. In that case no Licenser is created below, and
		// mFullLicenser stays null.
		String deviceID = tm.getDeviceId();
		
		addPreferencesFromResource(R.layout.preferences);
		
		mFromLanguagePreference = (ListPreference) findPreference(KEY_FROM_LANGUAGE);
		//Set the summary to reflect the current preference.
		String fromLanguage = mPreferenceManager.getSharedPreferences().getString(KEY_FROM_LANGUAGE, "Spanish");
		setFromLanguagePreferenceSummary(fromLanguage);
		// Returning false rejects the change, so the stored value stays as it was. This keeps the
		// from and to languages different, compared without regard to case.
		mFromLanguagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The defaults "Spanish" and "English" must match the ones used everywhere else.
				// Otherwise this check compares against a different value than the one shown.
				String toLanguage = mPreferenceManager.getSharedPreferences().getString(KEY_TO_LANGUAGE, "English");
				if(newValue.toString().equalsIgnoreCase(toLanguage)) {
					AlertDialog.Builder alert = new AlertDialog.Builder(EditPreferences.this);
					alert.setTitle(R.string.error);
					alert.setIcon(android.R.drawable.ic_dialog_alert);
					alert.setMessage(R.string.from_to_language_same);
					alert.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Canceled.
						}
					});
					alert.show();
					return false;
				}
				else {
					setFromLanguagePreferenceSummary(newValue.toString());
					return true;
				}
			}
		});
		
		mToLanguagePreference = (ListPreference) findPreference(KEY_TO_LANGUAGE);
		//Set the summary to reflect the current preference.
		String toLanguage = mPreferenceManager.getSharedPreferences().getString(KEY_TO_LANGUAGE, "English");
		setToLanguagePreferenceSummary(toLanguage);
		// This mirrors the from-language listener. Returning false keeps the stored to-language
		// unchanged.
		mToLanguagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String fromLanguage = mPreferenceManager.getSharedPreferences().getString(KEY_FROM_LANGUAGE, "Spanish");
				if(newValue.toString().equalsIgnoreCase(fromLanguage)) {
					AlertDialog.Builder alert = new AlertDialog.Builder(EditPreferences.this);
					alert.setTitle(R.string.error);
					alert.setIcon(android.R.drawable.ic_dialog_alert);
					alert.setMessage(R.string.from_to_language_same);
					alert.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Canceled.
						}
					});
					alert.show();
					return false;
				}
				else {
					setToLanguagePreferenceSummary(newValue.toString());
					return true;
				}
			}
		});
		
		mFlipLanguagesPreference = findPreference(KEY_FLIP_LANGUAGES);
		// The swap writes both keys in one commit, so the pair is never stored half-swapped. A
		// pair that differed before still differs after the swap. Direct editor writes do not go
		// through the ListPreference change listeners, so the equality check is skipped and the
		// summaries are set by hand below.
		mFlipLanguagesPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String fromLanguage = mPreferenceManager.getSharedPreferences().getString(KEY_FROM_LANGUAGE, "Spanish");
				String toLanguage = mPreferenceManager.getSharedPreferences().getString(KEY_TO_LANGUAGE, "English");
				
				SharedPreferences.Editor editor = mPreferenceManager.getSharedPreferences().edit();
				editor.putString(KEY_TO_LANGUAGE, fromLanguage);
				editor.putString(KEY_FROM_LANGUAGE, toLanguage);
				editor.commit();
				
				setToLanguagePreferenceSummary(fromLanguage);
				setFromLanguagePreferenceSummary(toLanguage);
				
				return true;
			}
		});
		
		mLicensePreference = (Preference) findPreference(KEY_LICENSE);
		
		// The "activated" flag is read from the same preferences file as the languages.
		boolean activated = mPreferenceManager.getSharedPreferences().getBoolean("activated", false);
		
		mLicensePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// A new dialog is built on every click. The field keeps the latest one, so
				// dismissLicenseDialog() can close it later.
				mLicenseDialog = new Dialog(EditPreferences.this);
				mLicenseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mLicenseDialog.setContentView(R.layout.license_request);
				final EditText licenseKeyText = (EditText) mLicenseDialog.findViewById(R.id.license_key_text);
				Button licenseButton = (Button) mLicenseDialog.findViewById(R.id.license_button);
				
				licenseButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// mFullLicenser exists only when the app is not activated and a device ID
						// was found. Otherwise the entered key is dropped, but the dialog still
						// closes.
						if(mFullLicenser != null) {
							mFullLicenser.createLicense(licenseKeyText.getText().toString());
						}
						mLicenseDialog.dismiss();
					}
				});
				mLicenseDialog.show();
				return true;
			}
		});
		// When activated, the licensing category is hidden. Otherwise it is shown, and a license
		// check starts only when a device ID is available.
		if(activated) {
			removeLicensingPreference();
		}
		else {
			showLicensingPreference();
			if(deviceID != null) {
				EPFullLicenserResponseHandler fullLicenserResponseHandler = new EPFullLicenserResponseHandler(this);
				mFullLicenser = new Licenser(this, "YOUR_LICENSER_PRODUCT_ID", fullLicenserResponseHandler);
				mFullLicenser.license();
			}
		}
		
		if(savedInstanceState == null) {
			getIntent().getExtras();
		}
	}
	
	/**
	 * Dismisses the dialog that requests the serial to activate the full version.
	 */
	public void dismissLicenseDialog(){
		// The guard lets this be called before any dialog was opened, or after it was already
		// dismissed.
		if(mLicenseDialog != null && mLicenseDialog.isShowing()) {
			mLicenseDialog.dismiss();
		}
	}
	
	/**
	 * Removes the licensing category from the preference screen.
	 */
	public void removeLicensingPreference() {
		// "camera_translate_preferences" is the key of the root screen here. Once the category has
		// been removed, findPreference() no longer finds it and returns null. The null check then
		// makes repeated calls do nothing.
		PreferenceScreen ps = (PreferenceScreen) findPreference("camera_translate_preferences");
		PreferenceCategory pc = (PreferenceCategory) findPreference(KEY_OTHER_CATEGORY);
		if(ps != null && pc != null) {
			ps.removePreference(pc);
		}
	}
	
	/**
	 * Places the licensing category in to the preference screen.
	 */
	public void showLicensingPreference() {
		PreferenceScreen ps = (PreferenceScreen) findPreference("camera_translate_preferences");
		PreferenceCategory pc = (PreferenceCategory) findPreference(KEY_OTHER_CATEGORY);
		// This expects both the root screen and the category to still be in the hierarchy. It has
		// no null check.
		ps.addPreference(pc);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Returns the instance of the Licenser being used to validate the license key.
	 * @return Licenser The instance of the Licenser being used to validate the license key.
	 */
	public Licenser getLicenser() { return mFullLicenser; }
	
	/**
	 * Sets the summary to be what language the user wants to translate from.
	 * 
	 * @param language The language the user wants to translate from.
	 */
	private void setFromLanguagePreferenceSummary(String language) {
		mFromLanguagePreference.setSummary(language);
	}
	
	/**
	 * Sets the summary to be what language the user wants to translate to.
	 * 
	 * @param language The language that the user wants to translate to.
	 */
	private void setToLanguagePreferenceSummary(String language) {
		mToLanguagePreference.setSummary(language);
	}
}
