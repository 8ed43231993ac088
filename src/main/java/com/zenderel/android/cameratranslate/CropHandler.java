/*
 * Handles messages for the Crop activity by checking keys in each message's bundle. Finished OCR
 * text goes straight to Crop.OCRFinished, a LICENSED flag is stored inverted as "license_expired",
 * and a "RESPONSE" string is parsed as XML. The keys are checked independently, so one message can
 * trigger several actions, in that order. Parsing joins the text of every "string" element under
 * every "ocrText" element and passes the result to OCRFinished. If anything fails, a
 * connection-error message is passed instead.
 */
package com.zenderel.android.cameratranslate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;

import com.zenderel.android.cameratranslate.activities.Crop;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CropHandler extends Handler {

	public static final String OCR_TEXT_ELEM = "ocrText";
	public static final String STRING_ELEM = "string";
	public static final String LICENSED = "LICENSED";
	public static final String REMAINING_RUN_COUNT = "REMAINING_RUN_COUNT";
	public static final String OCR_FINISHED = "OCR_FINISHED";

	private final Crop mCrop;

	public CropHandler(Crop crop)
	{
		mCrop = crop;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.getData().containsKey(OCR_FINISHED))
		{
			mCrop.OCRFinished(msg.getData().getString(OCR_FINISHED));
		}
		if (msg.getData().containsKey(LICENSED))
		{
			SharedPreferences settings = mCrop.getSharedPreferences("camera_translate_preferences", Context.MODE_PRIVATE);
			Editor editor = settings.edit();
			// A missing or false value stores true, so the license counts as expired unless
			// LICENSED is true.
			editor.putBoolean("license_expired", !msg.getData().getBoolean(LICENSED));
			editor.commit();
		}
		if (msg.getData().containsKey(REMAINING_RUN_COUNT))
		{
		}
		if (msg.getData().containsKey("RESPONSE"))
		{
			String result = msg.getData().getString("RESPONSE");	
			parseXMLResult(result);
		}
	}

	private void parseXMLResult(String result)
	{
		try {
			// Start parsing the XML Result
			String ocrtext = "";
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations so no external entities get resolved
			try {
				// This feature name only works with Apache-based parsers. If the parser does not
				// support it, the exception is swallowed and parsing goes on without it.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				// Feature not supported by this parser
			}
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document dom = db.parse(new InputSource(new StringReader(result)));

			Element docElement = dom.getDocumentElement();
			// getElementsByTagName searches all descendants in document order, not only direct
			// children.
			NodeList nl = docElement.getElementsByTagName(OCR_TEXT_ELEM);

			if (nl != null && nl.getLength() > 0) {
				for(int i = 0; i < nl.getLength();i++) {

					Element el = (Element)nl.item(i);

					NodeList nl_strings = el.getElementsByTagName(STRING_ELEM);
					if (nl_strings != null && nl_strings.getLength() > 0) {
						for(int j = 0; j < nl_strings.getLength(); j++) {

							Node el_string = nl_strings.item(j);

							NodeList nl_text_strings = el_string.getChildNodes();
							if (nl_text_strings != null && nl_text_strings.getLength() > 0) {
								for(int k = 0; k < nl_text_strings.getLength(); k++) {

									Node el_text_string = nl_text_strings.item(k);
									// The pieces are joined with no separator, so text from
									// separate string elements runs together; "ab" and "cd" become
									// "abcd".
									ocrtext += el_text_string.getNodeValue();
								}

							}
						}
					}
				}
			}

			// When no matching elements exist, an empty string is still passed on.
			mCrop.OCRFinished(ocrtext);

		}catch(Exception e) {
			e.printStackTrace();
			// Any failure, including a null result that StringReader rejects, passes this fixed
			// message in place of OCR text.
			mCrop.OCRFinished("There was an error connecting with the OCR service. Are you sure you have internet connectivity?");
		}	
	}
}
