/*
 * Tests Review, which shows the text passed in KEY_TEXT in an editable field: copying and sharing
 * use whatever the field holds at the time, a feedback alert appears on the third opening only,
 * and edits survive recreation. open builds the activity from an intent and runs it through setup,
 * and the latest alert or toast is read from Robolectric's shadows.
 */
package com.zenderel.android.cameratranslate.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.android.vending.licensing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HttpClientTestRunner.class)
public class ReviewTest {

	private static ActivityController<Review> open(String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Review.class).putExtra(Review.KEY_TEXT, text);
		return Robolectric.buildActivity(Review.class, intent).setup();
	}

	private static String field(Review activity) {
		return ((EditText) activity.findViewById(R.id.translated_text)).getText().toString();
	}

	@Test
	public void textShowsAndIsCopiedAndShared() {
		Review activity = open("hello friend").get();
		assertEquals("hello friend", field(activity));
		((EditText) activity.findViewById(R.id.translated_text)).setText("hello friends");

		// The field was edited first, so copy and share are shown to take its current text rather
		// than the extra.
		activity.findViewById(R.id.copy_text).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello friends", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.share_text).performClick();
		// Sharing starts a chooser, and the ACTION_SEND intent it offers is carried in
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("hello friends", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void thirdOpeningAsksForFeedbackOnce() {
		// The opening count outlives each activity; an unchanged latest alert means no new alert
		// appeared, so openings 1, 2 and 4 show none and only the third asks for feedback.
		for (int i = 1; i <= 4; i++) {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			Review activity = open("text").get();
			AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
			if (i == 3)
				assertEquals(activity.getString(R.string.feedback_message), shadowOf(after).getMessage());
			else
				assertEquals(before, after);
		}
	}

	@Test
	public void editedTextSurvivesRecreation() {
		ActivityController<Review> controller = open("original");
		((EditText) controller.get().findViewById(R.id.translated_text)).setText("edited");
		// recreate() destroys and rebuilds the activity through saved instance state, so the field
		// holds "edited" and not the extra's "original".
		controller.recreate();
		assertEquals("edited", field(controller.get()));
	}
}
