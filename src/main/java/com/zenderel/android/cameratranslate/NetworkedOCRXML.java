/*
 * Holds the user, licence code, language and image path given to the constructor. getXMLString
 * turns them into one SOAP envelope string. The text fields are escaped, and the image file is
 * read from disk during that call and inlined as Base64. Nothing is cached, so each call reads the
 * file again.
 */
package com.zenderel.android.cameratranslate;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the SOAP 1.1 request for the OCR web service's OCRWebServiceRecognize operation.
 */
public class NetworkedOCRXML {
	private static final String NAMESPACE = "http://stockservice.contoso.com/wse/samples/2005/10";

	private final String mUser;
	private final String mLicenseCode;
	private final String mLanguage;
	private final String mImageFile;

	public NetworkedOCRXML(String user, String licenseCode, String language, String imageFile) {
		mUser = user;
		mLicenseCode = licenseCode;
		mLanguage = language;
		mImageFile = imageFile;
	}

	public String getXMLString() {
		// Only the file's name goes into fileName. The full path is used just to read the bytes.
		File file = new File(mImageFile);
		// NO_WRAP keeps the Base64 text free of line breaks inside the fileData element.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<OCRWebServiceRecognize xmlns=\"" + NAMESPACE + "\">"
				+ "<user_name>" + escape(mUser) + "</user_name>"
				+ "<license_code>" + escape(mLicenseCode) + "</license_code>"
				+ "<OCRWSInputImage><fileName>" + escape(file.getName()) + "</fileName>"
				+ "<fileData>" + Base64.encodeToString(readFile(file), Base64.NO_WRAP) + "</fileData></OCRWSInputImage>"
				+ "<OCRWSSetting><ocrLanguages>" + escape(mLanguage) + "</ocrLanguages></OCRWSSetting>"
				+ "</OCRWebServiceRecognize></soap:Body></soap:Envelope>";
	}

	private static byte[] readFile(File file) {
		// The buffer is sized from length() before reading. For a missing file that is 0, the open
		// below throws, and the empty array is returned.
		byte[] data = new byte[(int) file.length()];
		try {
			InputStream in = new FileInputStream(file);
			try {
				int read = 0;
				// read can return fewer bytes than asked for, so the loop continues until the
				// buffer is full or the stream ends (n < 0).
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0)
						break;
					read += n;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	private static String escape(String text) {
		// & is replaced first so the & inside &lt; and &gt; isn't escaped again. For example,
		// "a<b&c" becomes "a&lt;b&amp;c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
