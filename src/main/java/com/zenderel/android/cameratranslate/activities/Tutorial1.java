/*
 * Lets the user pick the source and target translation languages on a tutorial screen, storing
 * them in the "camera_translate_preferences" file under the keys that EditPreferences defines.
 * setupViews wires the buttons once in onCreate. populateFields rereads both languages and writes
 * them onto the buttons on every resume and after every change, so the labels always match what is
 * stored. Each picker refuses a language equal, ignoring case, to the other one. The flip button
 * swaps the two languages. The defaults "Spanish" and "English" match the ones EditPreferences
 * uses, so both screens show the same pair when nothing has been saved yet.
 */
package com.zenderel.android.cameratranslate.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.vending.licensing.R;

/**
 * Shows the first part of the tutorial
 *
 */
public class Tutorial1 extends Activity {
	/** The preference values for this application. */
	private SharedPreferences mPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the same file name that EditPreferences gives its PreferenceManager, so changes
		// made on either screen are seen by the other.
		mPreferences = getSharedPreferences("camera_translate_preferences", MODE_PRIVATE);
		setContentView(R.layout.tutorial_1);
		
		if(savedInstanceState == null) {
			unpackIntentExtra(getIntent());
		}
		// This must run after setContentView, because findViewById only finds views once the
		// layout has been inflated.
		setupViews();
	}
	
	/**
	 * Gets the extras from the Intent that started this activity.
	 * They are currently not used.
	 * 
	 * @param intent The Intent that started this activity.
	 */
	private void unpackIntentExtra(Intent intent) {
		intent.getExtras();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up language changes made on another screen while this
		// one was paused.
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
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * Displays the languages that are currently set.
	 */
	private void populateFields() {
		String fromLanguage = mPreferences.getString(EditPreferences.KEY_FROM_LANGUAGE, "Spanish");
		Button fromLanguageButton = (Button) findViewById(R.id.from_language_button);
		fromLanguageButton.setText(fromLanguage);
		
		String toLanguage = mPreferences.getString(EditPreferences.KEY_TO_LANGUAGE, "English");
		Button toLanguageButton = (Button) findViewById(R.id.to_language_button);
		toLanguageButton.setText(toLanguage);
	}
	
	/**
	 * Sets up the Buttons for this screen.
	 */
	private void setupViews() {
		Button finish = (Button) findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tutorial1.this.finish();
			}
		});
		
		Button fromLanguageButton = (Button) findViewById(R.id.from_language_button);
		fromLanguageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The array is read on each click, and the dialog lists it directly, so the index
				// passed back as which points into this same array.
				final String[] fromLanguages = getResources().getStringArray(R.array.from_language_array_values);
				AlertDialog.Builder fromLanguageAlertDialogBuilder = new AlertDialog.Builder(Tutorial1.this)
						.setTitle(R.string.from_language)
						.setItems(fromLanguages, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The other language is read at click time, not cached, so it
								// reflects any earlier change. For example, picking "English"
								// while the target is "English" shows the error and writes
								// nothing.
								String toLanguage = mPreferences.getString(EditPreferences.KEY_TO_LANGUAGE, "English");
								if(fromLanguages[which].equalsIgnoreCase(toLanguage)) {
									AlertDialog.Builder alert = new AlertDialog.Builder(Tutorial1.this);
									alert.setTitle(R.string.error);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
									alert.setMessage(R.string.from_to_language_same);
									alert.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Canceled.
										}
									});
									alert.show();
								}
								else {
									SharedPreferences.Editor editor = mPreferences.edit();
									editor.putString(EditPreferences.KEY_FROM_LANGUAGE, fromLanguages[which]);
									// commit writes synchronously, so populateFields below reads
									// the value just stored rather than the old one.
									editor.commit();
									populateFields();
								}
							}
						});
				fromLanguageAlertDialogBuilder.show();
			}
		});
		
		Button toLanguageButton = (Button) findViewById(R.id.to_language_button);
		toLanguageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String[] toLanguages = getResources().getStringArray(R.array.to_language_array_values);
				AlertDialog.Builder toLanguageAlertDialogBuilder = new AlertDialog.Builder(Tutorial1.this)
						.setTitle(R.string.to_language)
						.setItems(toLanguages, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String fromLanguage = mPreferences.getString(EditPreferences.KEY_FROM_LANGUAGE, "Spanish");
								// This mirrors the source-language check, with the roles of the
								// two keys swapped.
								if(toLanguages[which].equalsIgnoreCase(fromLanguage)) {
									AlertDialog.Builder alert = new AlertDialog.Builder(Tutorial1.this);
									alert.setTitle(R.string.error);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
									alert.setMessage(R.string.from_to_language_same);
									alert.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Canceled.
										}
									});
									alert.show();
								}
								else {
									SharedPreferences.Editor editor = mPreferences.edit();
									editor.putString(EditPreferences.KEY_TO_LANGUAGE, toLanguages[which]);
									editor.commit();
									populateFields();
								}
							}
						});
				toLanguageAlertDialogBuilder.show();
			}
		});
		
		Button flipLanguagesButton = (Button) findViewById(R.id.flip_languages_button);
		flipLanguagesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If nothing has been stored yet, the defaults are read here and then written back
				// swapped. For example, from "Spanish" and to "English" become from "English" and
				// to "Spanish".
				String fromLanguage = mPreferences.getString(EditPreferences.KEY_FROM_LANGUAGE, "Spanish");
				String toLanguage = mPreferences.getString(EditPreferences.KEY_TO_LANGUAGE, "English");
				
				// Both keys are put on one editor and committed together, so the stored pair never
				// has the two languages equal partway through the swap.
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putString(EditPreferences.KEY_TO_LANGUAGE, fromLanguage);
				editor.putString(EditPreferences.KEY_FROM_LANGUAGE, toLanguage);
				editor.commit();
				
				populateFields();
			}
		});
	}
}
