/*
 * Receives an HTTP reply as a Message on the handler's thread. It pulls the first translation out
 * of the reply's JSON and passes that text, or a fixed error sentence, to Crop.translateFinished.
 */
package com.zenderel.android.cameratranslate;

import android.os.Handler;
import android.os.Message;

import com.zenderel.android.cameratranslate.activities.Crop;

import org.json.JSONObject;

public class TranslateHandler extends Handler {

	private final Crop mCrop;

	public TranslateHandler(Crop crop)
	{
		mCrop = crop;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.getData().containsKey("RESPONSE"))
		{
			String result = msg.getData().getString("RESPONSE");
			try {
				// Expects {"data":{"translations":[{"translatedText":...}]}}. Error text sent
				// after a failed request isn't JSON, so it lands in the catch and the fixed
				// message is used.
				String text = new JSONObject(result).getJSONObject("data").getJSONArray("translations")
						.getJSONObject(0).getString("translatedText");
				mCrop.translateFinished(text);
			} catch (Exception e) {
				e.printStackTrace();
				mCrop.translateFinished("There was an error connecting with the translation service. Are you sure you have internet connectivity?");
			}
		}
	}
}
