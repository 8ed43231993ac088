/*
 * Tests Tutorial1's language buttons: each opens a list in the order of
 * from_language_array_values, a pick equal to the other language brings an alert and stores
 * nothing, any other pick is stored and shown on its button, flip swaps both values, and finish
 * closes the activity. Before anything is stored the buttons show Spanish and English.
 */
package com.zenderel.android.cameratranslate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;

import com.android.vending.licensing.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(HttpClientTestRunner.class)
public class Tutorial1Test {

	private static String text(Tutorial1 activity, int id) {
		return ((Button) activity.findViewById(id)).getText().toString();
	}

	/** Picks a language in the list that the button opens. */
	private static void pick(Tutorial1 activity, int button, String language) {
		activity.findViewById(button).performClick();
		// The position comes from from_language_array_values for both buttons, so the target list
		// must share that order.
		String[] languages = activity.getResources().getStringArray(R.array.from_language_array_values);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(languages).indexOf(language));
	}

	@Test
	public void languagesArePickedUnlessEqualAndFlipped() {
		Tutorial1 activity = Robolectric.setupActivity(Tutorial1.class);
		SharedPreferences preferences = activity.getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE);
		assertEquals("Spanish", text(activity, R.id.from_language_button));
		assertEquals("English", text(activity, R.id.to_language_button));

		pick(activity, R.id.from_language_button, "English");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.from_to_language_same), shadowOf(alert).getMessage());
		// Unlike EditPreferences, nothing is stored here, so the buttons show the defaults without
		// them being written.
		assertNull(preferences.getString("from_language", null));

		pick(activity, R.id.to_language_button, "German");
		assertEquals("German", preferences.getString("to_language", null));
		assertEquals("German", text(activity, R.id.to_language_button));

		activity.findViewById(R.id.flip_languages_button).performClick();
		// Flip stores from_language although it was never picked, taking Spanish from what the
		// button showed.
		assertEquals("German", preferences.getString("from_language", null));
		assertEquals("Spanish", preferences.getString("to_language", null));
		assertEquals("German", text(activity, R.id.from_language_button));
		assertEquals("Spanish", text(activity, R.id.to_language_button));

		activity.findViewById(R.id.finish).performClick();
		assertTrue(activity.isFinishing());
	}
}
