/*
 * Drives CameraTranslate under Robolectric with shadow cameras and sensors. start registers a
 * front camera at id 0 and a back camera at id 1 before creating the activity. The tests cover the
 * preview attaching to the surface, capture to Crop with and without picture bytes, the no-camera
 * alert, the menu, and both licensing paths chosen by the stored activated flag. The private
 * mCamera is read by reflection, and the main looper is idled where dialogs or callbacks post
 * work.
 */
package com.zenderel.android.cameratranslate.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.vending.licensing.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(HttpClientTestRunner.class)
public class CameraTranslateTest {

	/** A camera whose JPEG callback gets real picture bytes, where Robolectric's gives none. */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		/**
		 * Fixed bytes that the test compares against the saved file.
		 */
		static final byte[] PICTURE = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		@RealObject Camera mReal;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Calls the JPEG callback at once, during the click. A clone is passed so the constant
			// stays unchanged whatever the callback does with it.
			jpeg.onPictureTaken(PICTURE.clone(), mReal);
		}
	}

	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	private CameraTranslate start() {
		// Id 0 is front-facing, so opening simply the first camera would fail the id check.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
		return Robolectric.setupActivity(CameraTranslate.class);
	}

	private Intent capture(CameraTranslate activity) {
		activity.findViewById(R.id.capture_button).performClick();
		// The capture callback runs during the click, so Crop's intent is already queued here.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startOpensBackCameraAndShowsPreviewUnderCaptureButton() throws Exception {
		CameraTranslate activity = start();
		ViewGroup content = activity.findViewById(android.R.id.content);
		SurfaceView preview = (SurfaceView) content.getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
		// surfaceCreated is fired by hand so startPreview runs with the holder set.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);

		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		java.lang.reflect.Field field = CameraTranslate.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		ShadowCamera camera = shadowOf((Camera) field.get(activity));
		assertTrue(camera.isPreviewing());
		assertEquals(holder, camera.getPreviewDisplay());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.capture_button).getVisibility());
		// The preview must still be the first child, under the capture layout added after it.
		assertEquals(preview, content.getChildAt(0));
	}

	@Test
	public void layingDeviceFlatKeepsCaptureRotation() throws Exception {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);
		CameraTranslate activity = start();
		java.lang.reflect.Field field = CameraTranslate.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(activity);

		// Held in landscape (orientation 270), then laid flat (orientation unknown)
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 9.8f, 0, 0 }).build());
		// Both readings must leave the rotation parameter at "0". The flat reading, whose
		// orientation is unknown, must not change what the landscape reading left.
		assertEquals("0", camera.getParameters().get("rotation"));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		assertEquals("0", camera.getParameters().get("rotation"));
	}

	@Test
	public void captureWithoutPictureDataStartsCropWithImageError() {
		// With no bytes, savePicture returns null, and Crop gets the error flag instead of a path.
		Intent intent = capture(start());
		assertEquals(Crop.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra(Crop.KEY_IMAGE_ERROR, false));
	}

	@Test
	@Config(shadows = PictureCamera.class)
	public void captureWritesPictureAndStartsCropWithItsPath() throws Exception {
		Intent intent = capture(start());
		assertEquals(Crop.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.getBooleanExtra(Crop.KEY_IMAGE_ERROR, false));
		File file = new File(intent.getStringExtra(Crop.KEY_IMAGE_PATH));
		// The file must lie in the app's folder on the test's external storage.
		assertTrue(file.getPath().contains("data/com.zenderel.android.cameratranslatefull/"));
		assertArrayEquals(PictureCamera.PICTURE, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void noCameraShowsCameraAlertWhoseCloseFinishes() {
		// No camera info is registered here, so no back camera is found and onResume shows the
		// alert.
		CameraTranslate activity = Robolectric.setupActivity(CameraTranslate.class);
		AlertDialog cameraAlert = null;
		// Licensing may show dialogs too, so the alert is found by its message among all shown
		// dialogs.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && activity.getString(R.string.camera_alert)
					.equals(shadowOf((AlertDialog) dialog).getMessage().toString()))
				cameraAlert = (AlertDialog) dialog;
		cameraAlert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The click is handled through the main looper, which is idled before finishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuItemsOpenSettingsAndTutorial() {
		CameraTranslate activity = start();
		shadowOf(activity).clickMenuItem(R.id.settings);
		assertEquals(EditPreferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.tutorial);
		assertEquals(Tutorial1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void freshStartMarketRefusalSetsLicenseExpiredAndShowsAlert() {
		CameraTranslate activity = start();
		// Runs the licence check's posted work. Without the activated flag this is the
		// LicenseChecker path, which must mark the licence expired and show the activation error.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE).getBoolean("license_expired", false));
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.android_activation_error), alert.getMessage().toString());
	}

	@Test
	public void activatedRefusalAsksForKeyThatComesBackAsActivationError() {
		// commit writes the flag before the activity starts, so onCreate takes the Licenser path.
		RuntimeEnvironment.getApplication().getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE)
				.edit().putBoolean("activated", true).commit();
		CameraTranslate activity = start();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE).getBoolean("license_expired", false));

		// The Licenser's refusal must bring up a dialog for a key. Entering one and pressing its
		// button must show a progress dialog.
		Dialog licenseDialog = ShadowDialog.getLatestDialog();
		((EditText) licenseDialog.findViewById(R.id.license_key_text)).setText("ABCD-1234");
		((Button) licenseDialog.findViewById(R.id.license_button)).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		// After the queued reply runs, the progress dialog must be gone and the activation error
		// shown.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.activation_error), alert.getMessage().toString());
		assertFalse(progress.isShowing());
	}
}
