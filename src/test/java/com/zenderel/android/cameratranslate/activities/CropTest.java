/*
 * Tests Crop's cropping screen in Robolectric and holds the static helpers CropServicesTest
 * reuses: writePhoto makes a photo of known content, startCrop stores the service URLs and opens
 * Crop on it, and drag and tapSave feed CropImageView synthetic touches. Geometry is checked in
 * image coordinates through the first highlight view's crop rect, and on screen by mapping that
 * rect through the image matrix. The 1600x1200 photo is shown as a 400x300 drawable, so every
 * expected rect below is in that quarter-scale space.
 */
package com.zenderel.android.cameratranslate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.vending.licensing.R;
import com.zenderel.android.cameratranslate.views.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HttpClientTestRunner.class)
public class CropTest {
	/** A port on this machine where nothing listens. */
	static final String SERVICE_DOWN = "http://127.0.0.1:9/";

	/** A 1600x1200 photo, black left of x=800 and white right of it, with the given lines written in its middle. */
	static String writePhoto(String... lines) throws Exception {
		// The whole bitmap is painted white; with no lines the left half gets a rectangle in the
		// paint's default black, giving the edge that the save test finds, and with lines only the
		// text is drawn.
		Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (lines.length == 0)
			canvas.drawRect(0, 0, 800, 1200, paint);
		paint.setTextSize(150);
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], 420, 520 + i * 200, paint);
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		// Saved as JPEG, so later pixel checks compare against thresholds rather than exact
		// colours.
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file.getPath();
	}

	static Crop startCrop(String ocrUrl, String translateUrl, String photoPath) {
		// Crop reads its service URLs and the licence flag from this preferences file, so they are
		// written before the activity is built; every test starts with license_expired false.
		RuntimeEnvironment.getApplication().getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE).edit()
				.putString("ocr_url", ocrUrl).putString("translate_url", translateUrl).putBoolean("license_expired", false).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Crop.class);
		// A null path leaves the extra out, which noExtrasFinish relies on.
		if (photoPath != null)
			intent.putExtra(Crop.KEY_IMAGE_PATH, photoPath);
		// setup() takes the activity through create, start, resume and visible, so the returned
		// Crop is laid out and its frame can be hit by touches.
		return Robolectric.buildActivity(Crop.class, intent).setup().get();
	}

	/**
	 * Checks before waiting, so a condition that already holds returns at once; otherwise each 50
	 * ms sleep lets background work run and idling the main looper runs what it posted back, with
	 * a timeout after 60 s.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The frame as the screen shows it. */
	static RectF frameOnScreen(CropImageView view) {
		// Only the first highlight view is read, and its rect is in drawable pixels; mapRect turns
		// it into view pixels, so (80, 30, 320, 270) comes back centred in the view.
		RectF r = new RectF(view.mHighlightViews.get(0).getCropRect());
		view.getImageMatrix().mapRect(r);
		return r;
	}

	static void drag(CropImageView view, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// The three events share one down time and the single ACTION_MOVE carries the whole
		// displacement; with dx and dy both 0 the gesture is a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Taps the save button under the frame. */
	static void tapSave(Crop crop) {
		CropImageView view = crop.findViewById(R.id.crop_image);
		RectF r = frameOnScreen(view);
		// The point lies 48 px in from the frame's right edge and 32 px below its bottom, where
		// the tests expect the save control under the frame.
		drag(view, r.right - 48, r.bottom + 32, 0, 0);
	}

	/**
	 * Set by startWithPhoto; tests that call it read the crop view through this field.
	 */
	private CropImageView view;

	private Crop startWithPhoto() throws Exception {
		Crop crop = startCrop(SERVICE_DOWN, SERVICE_DOWN, writePhoto());
		view = crop.findViewById(R.id.crop_image);
		return crop;
	}

	@Test
	public void photoShowsWithCentredSquareFrame() throws Exception {
		startWithPhoto();
		// Each side is a quarter of the photo: 1600/4 = 400 and 1200/4 = 300.
		assertEquals(400, view.getDrawable().getIntrinsicWidth());
		assertEquals(300, view.getDrawable().getIntrinsicHeight());
		// A centred 240-pixel square: 80 + 240 + 80 = 400 across and 30 + 240 + 30 = 300 down.
		assertEquals(new Rect(80, 30, 320, 270), view.mHighlightViews.get(0).getCropRect());
		RectF r = frameOnScreen(view);
		assertEquals(view.getWidth() / 2f, r.centerX(), 1f);
		assertEquals(view.getHeight() / 2f, r.centerY(), 1f);
	}

	@Test
	public void rotateTurnsPhotoAQuarter() throws Exception {
		Crop crop = startWithPhoto();
		crop.findViewById(R.id.rotate_button).performClick();
		// Rotating swaps the drawable's sides, and the frame becomes the same square transposed,
		// again centred in 300x400.
		assertEquals(300, view.getDrawable().getIntrinsicWidth());
		assertEquals(400, view.getDrawable().getIntrinsicHeight());
		assertEquals(new Rect(30, 80, 270, 320), view.mHighlightViews.get(0).getCropRect());
	}

	@Test
	public void dragMovesFrameAndEdgeDragResizesItInsideThePhoto() throws Exception {
		startWithPhoto();
		RectF r = frameOnScreen(view);
		// Screen pixels per drawable pixel, since the frame is 240 drawable pixels wide; a drag of
		// 20 * scale across and 10 * scale down moves it by (20, 10), to (100, 40, 340, 280).
		float scale = r.width() / 240f;
		drag(view, r.centerX(), r.centerY(), 20 * scale, 10 * scale);
		assertEquals(new Rect(100, 40, 340, 280), view.mHighlightViews.get(0).getCropRect());

		r = frameOnScreen(view);
		// Dragging from the left edge resizes instead of moving: left goes from 100 to 70 and the
		// other sides stay.
		drag(view, r.left, r.centerY(), -30 * scale, 0);
		assertEquals(new Rect(70, 40, 340, 280), view.mHighlightViews.get(0).getCropRect());

		r = frameOnScreen(view);
		// A 1000-pixel drag is clamped to the photo: the 270x240 frame stops at the right and
		// bottom edges, 400 - 270 = 130 and 300 - 240 = 60.
		drag(view, r.centerX(), r.centerY(), 1000, 1000);
		assertEquals(new Rect(130, 60, 400, 300), view.mHighlightViews.get(0).getCropRect());
	}

	@Test
	public void saveTapWritesCroppedFrameAndShowsOcrProgress() throws Exception {
		Crop crop = startWithPhoto();
		tapSave(crop);
		// Both services are down here, yet the tap still first shows a ProgressDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		File cropped = new File(Environment.getExternalStorageDirectory(), "data/com.zenderel.android.cameratranslatefull/cropped.jpg");
		Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
		// The cropped file keeps the frame's size in drawable pixels, 240x240, not the photo's
		// full resolution.
		assertEquals(240, bitmap.getWidth());
		assertEquals(240, bitmap.getHeight());
		// The photo is black left of x=200 in the decoded bitmap: the frame starts at x=80.
		assertTrue(Color.red(bitmap.getPixel(60, 120)) < 40);
		assertTrue(Color.red(bitmap.getPixel(180, 120)) > 215);
		// Runs what Crop has posted to the main looper before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void imageErrorShowsAlertWhoseOkFinishes() {
		// The error extra replaces an image path, and Crop opens with an alert showing
		// image_error.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Crop.class).putExtra(Crop.KEY_IMAGE_ERROR, true);
		Crop crop = Robolectric.buildActivity(Crop.class, intent).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(crop.getString(R.string.image_error), shadowOf(alert).getMessage().toString());
		// Idling the main looper after the click runs the work that finishes the activity.
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(crop.isFinishing());
	}

	@Test
	public void noExtrasFinish() {
		// No image path and no error extra: Crop finishes right after start.
		assertTrue(startCrop(SERVICE_DOWN, SERVICE_DOWN, null).isFinishing());
	}

	@Test
	public void settingsMenuOpensEditPreferences() throws Exception {
		Crop crop = startWithPhoto();
		// clickMenuItem returns true only when the activity handled the item.
		assertTrue(shadowOf(crop).clickMenuItem(R.id.settings));
		Intent next = shadowOf(crop).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(EditPreferences.class.getName(), next.getComponent().getClassName());
	}
}
