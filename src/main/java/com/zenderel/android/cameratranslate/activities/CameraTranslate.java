/*
 * onCreate lays a capture button over a full-screen SurfaceView and starts the licence check.
 * onResume opens the back camera and onPause releases it, and the preview starts once both the
 * camera and the surface exist. A tap takes a JPEG, which savePicture writes to external storage
 * before Crop is started with its path or an error flag. The orientation listener gets the camera
 * on resume and loses it on pause.
 */
package com.zenderel.android.cameratranslate.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.R;
import com.androidlicenser.android.licenser.Licenser;
import com.zenderel.android.cameratranslate.CTFullLicenserResponseHandler;
import com.zenderel.android.cameratranslate.CTLicenseCheckerCallback;
import com.zenderel.android.cameratranslate.CameraInfoWrapper;
import com.zenderel.android.cameratranslate.CameraReflector;
import com.zenderel.android.cameratranslate.CameraTranslateOrientationEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera screen: a full-screen preview with the capture button over it. A captured photo is
 * handed to Crop.
 */
public class CameraTranslate extends Activity implements SurfaceHolder.Callback {
	/**
	 * Every capture is saved under this one name, so each new photo overwrites the last.
	 */
	private static final String PHOTO_FILE = "photo.jpg";

	private Camera mCamera;
	private SurfaceHolder mSurfaceHolder;
	private CameraTranslateOrientationEventListener mOrientationListener;
	private SharedPreferences mPreferences;
	private Licenser mLicenser;
	private LicenseChecker mLicenseChecker;

	/**
	 * Runs once the camera has the JPEG. Crop is started either way and receives the error flag
	 * when no file was saved.
	 */
	private final Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			String path = savePicture(data);
			Intent intent = new Intent(CameraTranslate.this, Crop.class);
			if (path != null)
				intent.putExtra(Crop.KEY_IMAGE_PATH, path);
			else
				intent.putExtra(Crop.KEY_IMAGE_ERROR, true);
			startActivity(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		setContentView(preview);

		// Inflated with no parent and added as a second content view filling the window, so the
		// button lies over the preview rather than beside it.
		View captureButtonLayout = getLayoutInflater().inflate(R.layout.capture_button, null);
		addContentView(captureButtonLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		View captureButton = captureButtonLayout.findViewById(R.id.capture_button);
		captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// mCamera is null after onPause, or when no camera opened; then the tap does
				// nothing.
				if (mCamera != null)
					mCamera.takePicture(null, null, mJpegCallback);
			}
		});

		mOrientationListener = new CameraTranslateOrientationEventListener(this, null);
		mOrientationListener.addView(captureButton);

		mPreferences = getSharedPreferences("camera_translate_preferences", MODE_PRIVATE);
		mLicenser = new Licenser(this, "YOUR_LICENSER_PRODUCT_ID", new CTFullLicenserResponseHandler(this));
		// A stored activated flag sends the check through the Licenser just built. Otherwise the
		// LicenseChecker path is taken.
		if (mPreferences.getBoolean("activated", false)) {
			mLicenser.license();
		} else {
			mLicenseChecker = new LicenseChecker(this);
			mLicenseChecker.checkAccess(new CTLicenseCheckerCallback(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened on every resume because onPause releases it, leaving the camera free while this
		// screen is hidden.
		mCamera = openBackCamera();
		if (mCamera == null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setTitle(R.string.error);
			alert.setMessage(R.string.camera_alert);
			// Not cancelable, so the only way out is Close, which finishes the activity. The
			// return skips the listener and preview setup.
			alert.setCancelable(false);
			alert.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			alert.show();
			return;
		}
		mOrientationListener.setCamera(mCamera);
		mOrientationListener.enable();
		// Does nothing if surfaceCreated hasn't come yet; surfaceCreated then starts the preview
		// instead. This way the order of the two calls doesn't matter.
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is stopped, released and cleared here, so the capture button and the listener
		// see no camera until onResume opens a new one.
		mOrientationListener.disable();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			mOrientationListener.setCamera(null);
		}
	}

	/**
	 * Opens the first back-facing camera, or the default camera where cameras can't be listed.
	 * Returns null when none opens.
	 */
	private Camera openBackCamera() {
		try {
			int numberOfCameras = CameraReflector.getNumberOfCameras();
			// Where cameras can't be listed (CameraInfoWrapper unavailable, or a negative count),
			// the default Camera.open() is used. For example, with a front camera at 0 and a back
			// one at 1, the loop opens id 1.
			if (!CameraInfoWrapper.isAvailable() || numberOfCameras < 0)
				return Camera.open();
			for (int id = 0; id < numberOfCameras; id++) {
				CameraInfoWrapper cameraInfo = new CameraInfoWrapper();
				CameraReflector.getCameraInfo(id, cameraInfo);
				if (cameraInfo.facing() == CameraInfoWrapper.CAMERA_FACING_BACK)
					return CameraReflector.open(id);
			}
		} catch (RuntimeException e) {
			// Opening a camera that is busy or absent throws a RuntimeException, which ends here
			// as null so onResume shows its alert.
			e.printStackTrace();
		}
		// Also reached when the list holds no back-facing camera.
		return null;
	}

	private void startPreview() {
		if (mCamera == null || mSurfaceHolder == null)
			return;
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The holder is dropped and the preview stopped because the surface is going away.
		// surfaceCreated sets the preview up again.
		mSurfaceHolder = null;
		if (mCamera != null)
			mCamera.stopPreview();
	}

	/**
	 * Writes the JPEG into the app's folder on external storage. Returns its path, or null when no
	 * picture data came or the file could not be written.
	 */
	private String savePicture(byte[] data) {
		// Null or zero bytes give null, which the picture callback turns into the error flag.
		if (data == null || data.length == 0)
			return null;
		File dir = new File(Environment.getExternalStorageDirectory(), "data/com.zenderel.android.cameratranslatefull");
		// The result isn't checked. If the folder can't be made, opening the file throws and the
		// catch below returns null.
		dir.mkdirs();
		File file = new File(dir, PHOTO_FILE);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.camera_menu, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.settings:
			startActivity(new Intent(this, EditPreferences.class));
			return true;
		case R.id.tutorial:
			startActivity(new Intent(this, Tutorial1.class));
			return true;
		default:
			// Other items get Activity's default handling.
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Uses the Licenser made in onCreate, so it needs onCreate to have run.
	 */
	public void requestLicense(String key) {
		mLicenser.createLicense(key);
	}

	public Licenser getLicenser() {
		return mLicenser;
	}
}
