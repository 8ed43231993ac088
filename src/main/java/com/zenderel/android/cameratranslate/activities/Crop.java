/*
 * Lets the user pick a square region of a photo, saves that region as a JPEG, sends it to an OCR
 * web service, lets the user edit the recognized text in a dialog, and then sends that text for
 * translation, opening Review with the result. The image path and an error flag arrive as intent
 * extras through unpackIntentExtra. The bitmap is decoded at reduced resolution, and startCrop
 * places a centered HighlightView on the CropImageView that onSaveClicked later reads. Both
 * network requests run on background threads. The public OCRFinished and translateFinished methods
 * act only while their progress dialog is still showing.
 */
package com.zenderel.android.cameratranslate.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.licensing.R;
import com.zenderel.android.cameratranslate.CropHandler;
import com.zenderel.android.cameratranslate.NetworkedOCRXML;
import com.zenderel.android.cameratranslate.TranslateHandler;
import com.zenderel.android.cameratranslate.ViewReflector;
import com.zenderel.android.cameratranslate.views.CropImageView;
import com.zenderel.android.cameratranslate.views.HighlightView;
import com.zenderel.android.network.HTTPRequestHelper;
import com.zenderel.util.FSUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ResponseHandler;

public class Crop extends Activity {
	public static final String KEY_EDIT_TEXT = "edit_text";
	public static final String KEY_IMAGE_PATH = "image_path";
	public static final String KEY_IMAGE_ERROR = "image_error";
	/**
	 * The decoder keeps every fourth pixel in each direction, so a 3264x2448 photo decodes to
	 * 816x612, one sixteenth of the pixels.
	 */
	private static final int BITMAP_SAMPLE_SIZE = 4;
	/**
	 * Multiplies the crop rectangle's size to give the output bitmap's size; with 1 the saved
	 * image has exactly the pixel size of the crop rectangle on the downsampled bitmap.
	 */
	private static final int CROP_SCALE_FACTOR = 1;

	// View members
	private CropImageView mImageView;
	/**
	 * The highlight chosen by startCrop; it stays null until a valid image has been set up, and
	 * onSaveClicked does nothing while it is null.
	 */
	private HighlightView mCrop;
	/**
	 * Rebuilt by every setupTranslateTextView call, together with mTranslateText, so both always
	 * refer to the same dialog instance.
	 */
	private Dialog mEditTranslateTextDialog;
	private EditText mTranslateText;
	private ProgressDialog mTranslateProgressDialog;
	private ProgressDialog mOCRProgressDialog;
	private LayoutInflater mInflater;

	// Networking members
	private CropHandler mHandler;
	private TranslateHandler mTranslateHandler;

	// Misc
	private SharedPreferences mPreferences;
	private Bitmap mBitmap;
	private String mBitmapPath;
	/**
	 * When true no bitmap is needed: startCrop skips its setup and the error alert is shown
	 * instead.
	 */
	private boolean mImageError;
	/**
	 * First signing certificate of the full-version package, left null when that package cannot be
	 * looked up.
	 */
	private Signature mSign;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop);
		int sdkInt;
		try {
			// Build.VERSION.SDK is a string, and a parse failure gives -1, which fails the
			// Honeycomb test below.
			sdkInt = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {
			sdkInt = -1;
			e.printStackTrace();
		}

		if (sdkInt >= Build.VERSION_CODES.HONEYCOMB)
			ViewReflector.setSystemUiVisibility(findViewById(R.id.crop_activity), ViewReflector.STATUS_BAR_HIDDEN());

		try {
			// Any exception here, such as the package not being installed, is swallowed and leaves
			// mSign null.
			PackageInfo inInfo = getApplicationContext().getPackageManager().getPackageInfo("com.zenderel.android.cameratranslatefull",
					PackageManager.GET_SIGNATURES);
			mSign = inInfo.signatures[0];
		} catch (Exception e) {
			// do nothing
		}

		// Locks the orientation the activity started in, so turning the device while cropping does
		// not switch layouts.
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		mTranslateText = null;
		mEditTranslateTextDialog = null;
		mHandler = new CropHandler(this);
		mTranslateHandler = new TranslateHandler(this);
		mPreferences = getSharedPreferences("camera_translate_preferences", MODE_PRIVATE);
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setupViews();

		// A fresh start reads the extras. A recreation restores the path and error flag, and
		// reopens the text dialog with the text that onSaveInstanceState stored.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			unpackIntentExtra(intent);
		} else {
			mBitmapPath = savedInstanceState.getString(KEY_IMAGE_PATH);
			mImageError = savedInstanceState.getBoolean(KEY_IMAGE_ERROR);
			if (savedInstanceState.containsKey(KEY_EDIT_TEXT)) {
				setupTranslateTextView();
				mTranslateText.setText(savedInstanceState.getString(KEY_EDIT_TEXT));
				mEditTranslateTextDialog.show();
			}
		}

		// Decode a downsampled bitmap
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = BITMAP_SAMPLE_SIZE;

		// decodeFile returns null when the path is null or the file cannot be decoded.
		mBitmap = BitmapFactory.decodeFile(mBitmapPath, options);

		// Error bitmap
		if (mBitmap == null && !mImageError) {
			finish();
			return;
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		startCrop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		unpackIntentExtra(intent);

		// Decode a downsampled bitmap
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = BITMAP_SAMPLE_SIZE;

		mBitmap = BitmapFactory.decodeFile(mBitmapPath, options);

		// Error bitmap
		if (mBitmap == null && !mImageError) {
			finish();
			return;
		}

		startCrop();
	}

	/**
	 * Copies the path and error flag from the extras, shows the error alert when needed and runs
	 * the signature check; an intent without extras finishes the activity.
	 */
	private void unpackIntentExtra(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mBitmapPath = bundle.getString(KEY_IMAGE_PATH);
			mImageError = bundle.getBoolean(KEY_IMAGE_ERROR);

			if (mImageError) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setTitle(R.string.error);
				alert.setMessage(R.string.image_error);
				// Not cancelable, so the OK button, which finishes the activity, is the only way
				// out.
				alert.setCancelable(false);
				alert.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						finish();
					}
				});
				alert.show();
			}

			// Finish unless the full version package carries a known signature
			try {
				// The CRC-32 of the stored signature bytes must equal one of the two accepted
				// values; any other value finishes the activity through a reflected call to
				// finish.
				long crc32 = FSUtil.crc32(mSign.toByteArray());
				if (52479 != crc32 && 44182 != crc32) {
					Method m = Activity.class.getMethod("finish");
					m.invoke(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		super.onSaveInstanceState(outState);

		outState.putString(KEY_IMAGE_PATH, mBitmapPath);
		outState.putBoolean(KEY_IMAGE_ERROR, mImageError);
		if (mEditTranslateTextDialog != null && mEditTranslateTextDialog.isShowing()) {
			outState.putString(KEY_EDIT_TEXT, mTranslateText.getText().toString());
			mEditTranslateTextDialog.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.crop_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.settings:
			// Opens the preferences screen, which holds the language and service URL settings read
			// below.
			Intent intent = new Intent(this, EditPreferences.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void populateFields() {
	}

	private void setupViews() {
		mImageView = (CropImageView) findViewById(R.id.crop_image);

		// Inflated with no parent and added with addContentView, so the controls overlay the whole
		// crop view.
		View editPhotoControlsLayout = mInflater.inflate(R.layout.edit_photo_controls, null);

		ImageButton rotateButton = (ImageButton) editPhotoControlsLayout.findViewById(R.id.rotate_button);
		rotateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap turns the bitmap 90 degrees clockwise. The old bitmap is recycled only
				// after the rotated copy exists, and startCrop resets the highlight to the new
				// dimensions.
				Bitmap rotatedBitmap = rotateBitmap(mBitmap, 90);
				mBitmap.recycle();
				mBitmap = rotatedBitmap;
				startCrop();
			}
		});

		addContentView(editPhotoControlsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The crop rectangle is in the coordinates of the downsampled bitmap, so it can be passed
	 * directly as the source rectangle when drawing.
	 */
	public void onSaveClicked() {
		if (mCrop == null)
			return;

		// Create bitmap of cropped section
		Rect r = mCrop.getCropRect();
		int width = r.width();
		int height = r.height();
		// For a 489x489 crop this allocates a 489x489 ARGB bitmap, four bytes per pixel.
		Bitmap croppedImage = Bitmap.createBitmap(width * CROP_SCALE_FACTOR, height * CROP_SCALE_FACTOR, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(croppedImage);
		Rect dstRect = new Rect(0, 0, width * CROP_SCALE_FACTOR, height * CROP_SCALE_FACTOR);
		Paint p = new Paint();
		p.setFilterBitmap(true);
		// Copies the crop region of mBitmap into the whole new bitmap; filtering only changes the
		// result when the destination is scaled.
		canvas.drawBitmap(mBitmap, r, dstRect, p);

		// Write bitmap of cropped section to file
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/com.zenderel.android.cameratranslatefull/";
		File f = new File(dir);
		f.mkdirs();
		// The same file name is used every time, so each save overwrites the previous crop.
		String fileName = dir + "cropped.jpg";
		FileOutputStream fos = null;
		boolean saved = false;
		try {
			fos = new FileOutputStream(fileName);
			// compress returns false when writing fails, and an exception also leaves saved false.
			saved = croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closed outside the try so the stream is released even when compress throws.
		if (fos != null)
			try {
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		// On failure a toast is shown and the user stays on the crop screen to try again.
		if (!saved) {
			Toast.makeText(this, R.string.image_error, Toast.LENGTH_LONG).show();
			return;
		}
		doNetworkedOCR(fileName);
	}

	private void startCrop() {
		if (!mImageError) {
			// Clearing first stops the highlights from stacking up after each rotation.
			mImageView.mHighlightViews.clear();
			mImageView.setImageBitmapResetBase(mBitmap, true);
			if (mImageView.getScale() == 1f)
				mImageView.center(true, true);

			Matrix m = mImageView.getImageMatrix();
			HighlightView hv = new HighlightView(mImageView);
			int width = mBitmap.getWidth();
			int height = mBitmap.getHeight();

			Rect imageRect = new Rect(0, 0, width, height);
			// The crop square is four fifths of the shorter side, centered. For example, 816x612
			// gives 612*4/5 = 489, x = (816-489)/2 = 163 and y = (612-489)/2 = 61.
			int cropWidth = Math.min(width, height) * 4 / 5; // Margin = 0.2
			int cropHeight = cropWidth;
			int x = (width - cropWidth) / 2;
			int y = (height - cropHeight) / 2;
			RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
			hv.setup(m, imageRect, cropRect);
			mImageView.add(hv);
			mImageView.invalidate();
			// mCrop is taken only when exactly one highlight exists, which the clear above ensures
			// after a single add.
			if (mImageView.mHighlightViews.size() == 1) {
				mCrop = mImageView.mHighlightViews.get(0);
				mCrop.setFocus(true);
			}
		}
	}

	private void doNetworkedTranslate(final String text) {
		// A cancellable spinner stays up until translateFinished dismisses it.
		mTranslateProgressDialog = new ProgressDialog(this);
		mTranslateProgressDialog.setMessage(getResources().getString(R.string.please_wait));
		mTranslateProgressDialog.setCancelable(true);
		mTranslateProgressDialog.setIndeterminate(true);
		mTranslateProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mTranslateProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				translateFinished("");
			}
		});
		mTranslateProgressDialog.show();

		final ResponseHandler<String> responseHandler = HTTPRequestHelper.getResponseHandlerInstance(mTranslateHandler);
		new Thread() {
			@Override
			public void run() {
				// Language names come from preferences, with Spanish to English as the default,
				// and are converted to two-letter codes for the query.
				String fromLanguage = languageToLanguageCode(mPreferences.getString("from_language", "Spanish"));
				String toLanguage = languageToLanguageCode(mPreferences.getString("to_language", "English"));
				try {
					// The text is URL-encoded as UTF-8, so spaces, accents and other non-ASCII
					// characters survive in the query string.
					String targeturl = mPreferences.getString("translate_url", "https://www.googleapis.com/language/translate/v2") + "?key=YOUR_API_KEY&source="
							+ fromLanguage + "&target=" + toLanguage + "&q=" + URLEncoder.encode(text, "UTF-8");
					HTTPRequestHelper helper = new HTTPRequestHelper(responseHandler, mHandler);
					helper.performGet(targeturl, null, null, null);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void doNetworkedOCR(final String bmpFile) {
		// Same spinner setup as the translation request, with OCRFinished dismissing this dialog.
		mOCRProgressDialog = new ProgressDialog(this);
		mOCRProgressDialog.setMessage(getResources().getString(R.string.please_wait));
		mOCRProgressDialog.setCancelable(true);
		mOCRProgressDialog.setIndeterminate(true);
		mOCRProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mOCRProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				OCRFinished("");
			}
		});
		mOCRProgressDialog.show();

		license();

		final ResponseHandler<String> responseHandler = HTTPRequestHelper.getResponseHandlerInstance(mHandler);
		new Thread() {
			@Override
			public void run() {
				Map<String, String> requestHeader = new HashMap<String, String>();
				// SOAP 1.1 requires the SOAPAction header value to be a quoted string, hence the
				// escaped quotes.
				requestHeader.put("SOAPAction", "\"http://stockservice.contoso.com/wse/samples/2005/10/OCRWebServiceRecognize\"");

				// The OCR request takes the language name exactly as stored, not the two-letter
				// code that translation uses.
				String language = mPreferences.getString("from_language", "Spanish");
				// Builds the XML request body from the account values, the language and the path
				// of the saved crop file.
				NetworkedOCRXML xmlObject = new NetworkedOCRXML("ocr_user", "YOUR_LICENSE_CODE", language, bmpFile);
				HTTPRequestHelper helper = new HTTPRequestHelper(responseHandler, mHandler);
				// The endpoint can be overridden in preferences; the request is sent as a POST
				// with the extra header and the XML body.
				String targeturl = mPreferences.getString("ocr_url", "https://www.ocrwebservice.com/services/OCRWebService.asmx");
				helper.performPost(targeturl, null, null, requestHeader, xmlObject.getXMLString());
			}
		}.start();
	}

	/**
	 * Acting only while the spinner is showing means a second call, or a call after the dialog has
	 * been dismissed, never opens Review twice.
	 */
	public void translateFinished(String text) {
		if (mTranslateProgressDialog != null && mTranslateProgressDialog.isShowing()) {
			mTranslateProgressDialog.dismiss();
			Intent intent = new Intent(this, Review.class);
			intent.putExtra("text", text);
			startActivity(intent);
		}
	}

	/**
	 * Builds a fresh dialog, fills it with the recognized text and swaps the spinner for it, again
	 * only while the spinner is showing.
	 */
	public void OCRFinished(String OCRtext) {
		if (mOCRProgressDialog != null && mOCRProgressDialog.isShowing()) {
			setupTranslateTextView();
			mTranslateText.setText(OCRtext);
			mOCRProgressDialog.dismiss();
			mEditTranslateTextDialog.show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Each call creates a new dialog and rewires every button, and the title shows the current
	 * from and to language names.
	 */
	private void setupTranslateTextView() {
		mEditTranslateTextDialog = new Dialog(this);
		mEditTranslateTextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mEditTranslateTextDialog.setContentView(R.layout.edit_translate_text);
		mTranslateText = (EditText) mEditTranslateTextDialog.findViewById(R.id.translate_text);
		Button translateTextTranslate = (Button) mEditTranslateTextDialog.findViewById(R.id.translate);
		Button translateTextChangeLanguage = (Button) mEditTranslateTextDialog.findViewById(R.id.change_language);
		Button translateTextMarketFull = (Button) mEditTranslateTextDialog.findViewById(R.id.full_version_market);
		Button translateTextDeveloperFull = (Button) mEditTranslateTextDialog.findViewById(R.id.full_version_developer);
		TextView translateTextTitle = (TextView) mEditTranslateTextDialog.findViewById(R.id.translate_text_title);
		TextView licenseRequiredTitle = (TextView) mEditTranslateTextDialog.findViewById(R.id.license_required_title);

		String fromLanguage = mPreferences.getString("from_language", "Spanish");
		String toLanguage = mPreferences.getString("to_language", "English");
		translateTextTitle.setText(getString(R.string.translate_text_title, fromLanguage, toLanguage));

		translateTextTranslate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request starts before the dialog closes, so the translate spinner replaces
				// the dialog on screen.
				doNetworkedTranslate(mTranslateText.getText().toString());
				mEditTranslateTextDialog.dismiss();
			}
		});

		translateTextChangeLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing here means the user goes back to the earlier screen after changing
				// languages, instead of returning to this crop.
				Intent intent = new Intent(Crop.this, EditPreferences.class);
				startActivity(intent);
				finish();
			}
		});

		translateTextMarketFull.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenderel.android.cameratranslatefull"));
				startActivity(intent);
			}
		});

		translateTextDeveloperFull.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.androidlicenser.com/store_fronts/57/buy"));
				startActivity(intent);
			}
		});

		// The license_expired preference switches between the translate controls and the purchase
		// buttons. Both branches set every view, so a reused layout always ends up in the right
		// state.
		if (mPreferences.getBoolean("license_expired", false)) {
			translateTextTranslate.setEnabled(false);
			translateTextTranslate.setVisibility(View.GONE);
			translateTextChangeLanguage.setEnabled(false);
			translateTextChangeLanguage.setVisibility(View.GONE);
			mTranslateText.setEnabled(false);
			mTranslateText.setFocusable(false);
			translateTextMarketFull.setVisibility(View.VISIBLE);
			translateTextDeveloperFull.setVisibility(View.VISIBLE);
			licenseRequiredTitle.setVisibility(View.VISIBLE);
			translateTextTitle.setVisibility(View.GONE);
		} else {
			translateTextTranslate.setEnabled(true);
			translateTextTranslate.setVisibility(View.VISIBLE);
			translateTextChangeLanguage.setEnabled(true);
			translateTextChangeLanguage.setVisibility(View.VISIBLE);
			mTranslateText.setEnabled(true);
			mTranslateText.setFocusable(true);
			translateTextMarketFull.setVisibility(View.GONE);
			translateTextDeveloperFull.setVisibility(View.GONE);
			licenseRequiredTitle.setVisibility(View.GONE);
			translateTextTitle.setVisibility(View.VISIBLE);
		}
	}

	private void license() {
	}

	/**
	 * Matches names case-insensitively to two-letter language codes, so "german" and "German" both
	 * give "de". Any name not listed gives null.
	 */
	private String languageToLanguageCode(String language) {
		if (language.equalsIgnoreCase("Bulgarian"))
			return "bg";
		else if (language.equalsIgnoreCase("Czech"))
			return "cs";
		else if (language.equalsIgnoreCase("Danish"))
			return "da";
		else if (language.equalsIgnoreCase("Dutch"))
			return "nl";
		else if (language.equalsIgnoreCase("English"))
			return "en";
		else if (language.equalsIgnoreCase("Estonian"))
			return "et";
		else if (language.equalsIgnoreCase("Finnish"))
			return "fi";
		else if (language.equalsIgnoreCase("French"))
			return "fr";
		else if (language.equalsIgnoreCase("German"))
			return "de";
		else if (language.equalsIgnoreCase("Greek"))
			return "el";
		else if (language.equalsIgnoreCase("Hungarian"))
			return "hu";
		else if (language.equalsIgnoreCase("Italian"))
			return "it";
		else if (language.equalsIgnoreCase("Latvian"))
			return "lv";
		else if (language.equalsIgnoreCase("Polish"))
			return "pl";
		else if (language.equalsIgnoreCase("Portuguese"))
			return "pt";
		else if (language.equalsIgnoreCase("Romanian"))
			return "ro";
		else if (language.equalsIgnoreCase("Russian"))
			return "ru";
		else if (language.equalsIgnoreCase("Slovakian"))
			return "sk";
		else if (language.equalsIgnoreCase("Slovenian"))
			return "sl";
		else if (language.equalsIgnoreCase("Spanish"))
			return "es";
		else if (language.equalsIgnoreCase("Swedish"))
			return "sv";
		else if (language.equalsIgnoreCase("Turkish"))
			return "tr";
		else if (language.equalsIgnoreCase("Ukrainian"))
			return "uk";
		else
			return null;
	}

	/**
	 * With a non-zero angle this returns a new bitmap, and a 90-degree turn swaps the sides, so
	 * 816x612 becomes 612x816. With zero it returns the input bitmap itself.
	 */
	private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}
}
