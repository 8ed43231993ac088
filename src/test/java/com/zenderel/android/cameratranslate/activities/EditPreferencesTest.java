/*
 * Tests EditPreferences, the settings screen, through its preferences rather than its views: start
 * sets the device id that telephony reports, opens the activity and drains the main looper, click
 * and pick act on preferences as taps do, and assertions read the shared file
 * camera_translate_preferences. The stored defaults are Spanish as source and English as target,
 * so picking English as source clashes with the target and is refused. Licensing entries show or
 * hide depending on the activated flag read at start.
 */
package com.zenderel.android.cameratranslate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.android.vending.licensing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HttpClientTestRunner.class)
@SuppressWarnings("deprecation")
public class EditPreferencesTest {

	/**
	 * The same file Crop and Tutorial1 read, so a value stored by one test class stays visible to
	 * the activities.
	 */
	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE);
	}

	private static EditPreferences start(String deviceId) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Tests that leave licensing alone pass null; the licensing tests pass a 15-digit id.
		shadowOf(tm).setDeviceId(deviceId);
		EditPreferences activity = Robolectric.setupActivity(EditPreferences.class);
		// Idles the main looper so anything posted during start-up has run before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void click(EditPreferences activity, String key) {
		// A Preference's performClick needs the screen that holds it, here the root screen keyed
		// camera_translate_preferences; these preference calls are deprecated, hence the class's
		// SuppressWarnings.
		activity.findPreference(key).performClick((PreferenceScreen) activity.findPreference("camera_translate_preferences"));
	}

	/** Picks a language in the ListPreference's dialog, as a user does. */
	private static void pick(EditPreferences activity, String key, String language) {
		ListPreference preference = (ListPreference) activity.findPreference(key);
		click(activity, key);
		// getDialog returns the list dialog only once the click above has shown it.
		Dialog dialog = preference.getDialog();
		((AlertDialog) dialog).getListView().performItemClick(null, preference.findIndexOfValue(language), 0);
		// ListPreference posts the dismiss to the dialog's decor view, which Robolectric doesn't run.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();

	}

	@Test
	public void languageEqualToTheOtherIsRefusedAndADifferentOneStored() {
		EditPreferences activity = start(null);
		pick(activity, "from_language", "English");
		assertEquals(activity.getString(R.string.from_to_language_same), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Spanish is read back though the test never stored it, so the activity has already
		// written the default and the refusal leaves it.
		assertEquals("Spanish", preferences().getString("from_language", null));

		ListPreference to = (ListPreference) activity.findPreference("to_language");
		// The listener is called directly; false means the change is refused and not stored.
		assertFalse(to.getOnPreferenceChangeListener().onPreferenceChange(to, "spanish"));

		pick(activity, "to_language", "French");
		assertEquals("French", preferences().getString("to_language", null));
		// An accepted pick updates both the stored value and the summary shown on the preference.
		assertEquals("French", activity.findPreference("to_language").getSummary());
	}

	@Test
	public void flipSwapsLanguagesAndSummaries() {
		EditPreferences activity = start(null);
		// flip_languages is a plain preference whose click swaps the two stored languages and
		// refreshes both summaries.
		click(activity, "flip_languages");
		assertEquals("English", preferences().getString("from_language", null));
		assertEquals("Spanish", preferences().getString("to_language", null));
		assertEquals("English", activity.findPreference("from_language").getSummary());
		assertEquals("Spanish", activity.findPreference("to_language").getSummary());
	}

	@Test
	public void notActivatedShowsLicensingThatTheRefusalKeepsAndAKeyComesBackAsActivationError() {
		EditPreferences activity = start("356938035643809");
		Preference license = activity.findPreference("license");
		assertNotNull(activity.findPreference("other_category"));
		assertNotNull(license);

		click(activity, "license");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.license_key_text)).setText("ABCD-1234");
		// With the licence key entered, the button closes the dialog and an activation_error alert
		// follows, while activated stays false.
		dialog.findViewById(R.id.license_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(activity.getString(R.string.activation_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(preferences().getBoolean("activated", false));
	}

	@Test
	public void activatedHidesLicensing() {
		// Stored before start, because the activity reads the flag while building the screen and
		// then leaves out other_category.
		preferences().edit().putBoolean("activated", true).commit();
		EditPreferences activity = start("356938035643809");
		assertNull(activity.findPreference("other_category"));
	}
}
