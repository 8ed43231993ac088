package com.zenderel.android.cameratranslate.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.vending.licensing.R;

/**
 * The Review class is how a user can see the translated text, copy it
 * or share it.
 *
 */
public class Review extends Activity {
	
	private EditText mTranslatedTextField;
	private ClipboardManager mClipboardManager;
	
	/** This is where the value of the text being translated is stored. */
	private String mText;
	
	/** This is the key for the text in the Intent extras and the saved state. */
	public static final String KEY_TEXT = "text";

	/**
	 * Sets the main layout.
	 * 
	 * If there is a previous instance of the Activity, then it will attempt to restore the state.
	 * However, if the application is just being started, then it will attempt to get information
	 * from the extra values in the Intent that started this application, which should be the text
	 * to show.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupViews(), because findViewById() only finds views
		// after this call.
		setContentView(R.layout.review);
		
		mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		
		setupViews();
		
		// On a fresh start, the text comes from the Intent. After recreation, it comes from the
		// saved state, which holds the field's text including any user edits.
		if(savedInstanceState == null) {
			unpackIntentExtra(getIntent());
		}
		else {
			mText = savedInstanceState.getString(KEY_TEXT);
		}
		
		// Show the feedback request if it's been a few times.
		showFeedbackRequest();
	}
	
	/**
	 * Gets the extras from the Intent that started this activity.
	 * 
	 * @param intent The Intent that started this activity.
	 */
	private void unpackIntentExtra(Intent intent) {
		Bundle extras = intent.getExtras();
		if(extras != null) {
			mText = extras.getString(KEY_TEXT);
		}
		else {
			// When there are no extras, an empty string is shown.
			mText = "";
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs on every resume, after any restore, so the field is set to mText each time.
		populateFields();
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
	
	/**
	 * Saves the current text in the text field into the outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This saves the field rather than mText, so edits made in the field survive recreation.
		outState.putString(KEY_TEXT, mTranslatedTextField.getText().toString());
	}
	
	/**
	 * Counts how often this screen was shown and asks for feedback the third time.
	 * 
	 * @return True if the feedback was prompted. False if not.
	 */
	private boolean showFeedbackRequest() {
		boolean showedFeedbackRequest = false;
		SharedPreferences preferences = getSharedPreferences("camera_translate_preferences", MODE_PRIVATE);
		int numTimesTranslated = preferences.getInt("number_times_translated", 0);
		// The counter stops growing at 3, so the prompt appears only once. For example, a stored 2
		// becomes 3 and the prompt shows; a stored 3 is left alone, and 3 + 1 = 4 does not match.
		if(numTimesTranslated < 3) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("number_times_translated", numTimesTranslated + 1);
			editor.commit();
		}
		
		if(numTimesTranslated + 1 == 3) {
			AlertDialog.Builder feedbackAlert = new AlertDialog.Builder(this);
			feedbackAlert.setMessage(R.string.feedback_message);
			// The dialog cannot be cancelled, so the user has to pick one of the two buttons.
			feedbackAlert.setCancelable(false);
			feedbackAlert.setPositiveButton(getResources().getString(R.string.ok), 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.android.cameratranslatefull"));
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
							//Go back to the previous Activity.
							finish();
						}
					});
			feedbackAlert.setNegativeButton(getResources().getString(R.string.no), 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			feedbackAlert.show();
			showedFeedbackRequest = true;
		}
		return showedFeedbackRequest;
	}
	
	/**
	 * Sets the onClick behavior for the Buttons and gets the
	 * references to the fields.
	 */
	private void setupViews() {
		Button copyButton = (Button) findViewById(R.id.copy_text);
		copyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This copies the field's current contents, including edits, not the original
				// mText.
				mClipboardManager.setText(mTranslatedTextField.getText().toString());
				Toast toast = Toast.makeText(Review.this, R.string.text_copied, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
		
		Button shareButton = (Button) findViewById(R.id.share_text);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, mTranslatedTextField.getText().toString());
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "Share:"));
			}
		});
		
		mTranslatedTextField = (EditText) findViewById(R.id.translated_text);
	}
	
	/**
	 * Sets the EditText to the text being shown.
	 */
	private void populateFields() {
		mTranslatedTextField.setText(mText);
	}
}
