/*
 * Runs Crop end to end against a local HTTP server started once for the whole class from
 * stubs/ServiceStandIn.java, so OCR and translation requests get real answers from engines on this
 * machine. startServer finds a free port, launches that server as a separate Java process and
 * polls until it accepts connections. Each test points Crop at the OCR URL, the translation URL or
 * SERVICE_DOWN, so only the service it needs can answer. editDialog taps save and waits for the
 * dialog Crop builds from the recognised text, and stopServer destroys the process after the last
 * test.
 */
package com.zenderel.android.cameratranslate.activities;

import static com.zenderel.android.cameratranslate.activities.CropTest.SERVICE_DOWN;
import static com.zenderel.android.cameratranslate.activities.CropTest.startCrop;
import static com.zenderel.android.cameratranslate.activities.CropTest.tapSave;
import static com.zenderel.android.cameratranslate.activities.CropTest.waitFor;
import static com.zenderel.android.cameratranslate.activities.CropTest.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.licensing.R;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Crop with the OCR and translation services: the stand-in of stubs/ on this machine. */
@RunWith(HttpClientTestRunner.class)
public class CropServicesTest {
	private static Process server;
	private static String ocrUrl;
	private static String translateUrl;

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		// Binding port 0 lets the system choose a free port, and the socket is closed at once so
		// that the server process can bind the same number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The launcher of the JVM that runs the tests executes the .java file directly in
		// source-file mode; the relative path resolves against the working directory, so the tests
		// must run from the project root.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/ServiceStandIn.java", String.valueOf(port)).inheritIO().start();
		// Polls every 100 ms for up to 60 s, and an accepted connection means the server listens;
		// the assert also fails early once the process has died, for instance when the source file
		// does not compile.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception e) {
				assertTrue("the service stand-in did not start", System.currentTimeMillis() < end && server.isAlive());
				Thread.sleep(100);
			}
		}
		// Both URLs name the same server: it treats every POST as an OCR request whatever its
		// path, and serves a GET only when its path ends in /language/translate/v2.
		ocrUrl = "http://127.0.0.1:" + port + "/services/OCRWebService.asmx";
		translateUrl = "http://127.0.0.1:" + port + "/language/translate/v2";
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/** Saves the frame of the photo and waits for the edit_translate_text dialog. */
	private static Dialog editDialog(Crop crop) throws Exception {
		tapSave(crop);
		// The save tap first shows a progress dialog; the edit dialog is recognised by holding
		// translate_text, and waitFor keeps idling the main looper so Crop's OCR result can be
		// delivered.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.translate_text) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void savedPhotoWordsShowInEditDialog() throws Exception {
		// Only OCR is reachable here. writePhoto draws "hola" and "amigo" on two lines, so the
		// recognised text may hold newlines or padding; whitespace runs are collapsed and case is
		// dropped before comparing.
		Dialog dialog = editDialog(startCrop(ocrUrl, SERVICE_DOWN, writePhoto("hola", "amigo")));
		assertTrue(dialog.isShowing());
		assertEquals("hola amigo", text(dialog, R.id.translate_text).replaceAll("\\s+", " ").trim().toLowerCase());
		// No language is set by startCrop, so the title shows the default pair.
		assertTrue(text(dialog, R.id.translate_text_title).contains("from Spanish to English"));
	}

	@Test
	public void translateOpensReviewWithEnglishText() throws Exception {
		// Only translation is reachable: OCR fails and fills the field with its error text, which
		// the test replaces with its own Spanish before tapping translate.
		Crop crop = startCrop(SERVICE_DOWN, translateUrl, writePhoto());
		Dialog dialog = editDialog(crop);
		((EditText) dialog.findViewById(R.id.translate_text)).setText("hola amigo");
		dialog.findViewById(R.id.translate).performClick();
		waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);
		Intent review = shadowOf(crop).getNextStartedActivity();
		assertEquals(Review.class.getName(), review.getComponent().getClassName());
		assertEquals("hello Fellow", review.getStringExtra(Review.KEY_TEXT));
	}

	@Test
	public void serviceDownShowsConnectionError() throws Exception {
		// With both services down the edit dialog still opens, with the connection error as its
		// text instead of recognised words.
		Dialog dialog = editDialog(startCrop(SERVICE_DOWN, SERVICE_DOWN, writePhoto()));
		assertTrue(text(dialog, R.id.translate_text).startsWith("There was an error connecting with the OCR service."));
	}

	@Test
	public void expiredLicenseOffersOnlyTheFullVersion() throws Exception {
		Crop crop = startCrop(SERVICE_DOWN, SERVICE_DOWN, writePhoto());
		// startCrop has just stored false, so this write must come after it and before the save
		// tap, when the dialog is built from the flag.
		crop.getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE).edit().putBoolean("license_expired", true).commit();
		Dialog dialog = editDialog(crop);
		assertEquals(View.GONE, dialog.findViewById(R.id.translate).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.change_language).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.license_required_title).getVisibility());

		// Each click queues one started intent and getNextStartedActivity removes it, so the
		// second check sees the intent of the developer button.
		dialog.findViewById(R.id.full_version_market).performClick();
		assertEquals("market://details?id=com.zenderel.android.cameratranslatefull", shadowOf(crop).getNextStartedActivity().getDataString());
		dialog.findViewById(R.id.full_version_developer).performClick();
		assertEquals("http://www.androidlicenser.com/store_fronts/57/buy", shadowOf(crop).getNextStartedActivity().getDataString());
	}

	@Test
	public void changeLanguageOpensSettingsAndFinishes() throws Exception {
		Crop crop = startCrop(SERVICE_DOWN, SERVICE_DOWN, writePhoto());
		editDialog(crop).findViewById(R.id.change_language).performClick();
		assertEquals(EditPreferences.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
		assertTrue(crop.isFinishing());
	}
}
