/*
 * Sends a GET or POST with Apache HttpClient on the calling thread and reports to an Android
 * Handler with one Message whose data holds text under RESPONSE. The ResponseHandler from
 * getResponseHandlerInstance reads the body and posts it. Any exception during the request posts
 * its toString instead, so the Handler gets either the body or error text. A new client is built
 * for each request and closed afterwards.
 */
package com.zenderel.android.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Sends HTTP requests with Apache HttpClient. The answer goes through the ResponseHandler; a
 * request that fails sends the Handler a "RESPONSE" holding the error's text.
 */
public class HTTPRequestHelper {
	/**
	 * The Bundle key shared by bodies and errors; TranslateHandler reads the same key.
	 */
	private static final String RESPONSE = "RESPONSE";

	private final ResponseHandler<String> mResponseHandler;
	private final Handler mHandler;

	public HTTPRequestHelper(ResponseHandler<String> responseHandler, Handler handler) {
		mResponseHandler = responseHandler;
		mHandler = handler;
	}

	public void performGet(String url, String user, String pass, Map<String, String> headers) {
		performRequest(new HttpGet(url), user, pass, headers);
	}

	public void performPost(String url, String user, String pass, Map<String, String> headers, String body) {
		HttpPost post = new HttpPost(url);
		if (body != null) {
			// The body is labelled text/xml in UTF-8. With a null body, the POST goes out without
			// an entity.
			post.setEntity(new StringEntity(body, ContentType.create("text/xml", "UTF-8")));
		}
		performRequest(post, user, pass, headers);
	}

	private void performRequest(HttpRequestBase request, String user, String pass, Map<String, String> headers) {
		HttpClientBuilder builder = HttpClientBuilder.create();
		// Credentials are set only when both user and pass are given, and apply to any host and
		// realm (AuthScope.ANY).
		if (user != null && pass != null) {
			CredentialsProvider credentials = new BasicCredentialsProvider();
			credentials.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, pass));
			builder.setDefaultCredentialsProvider(credentials);
		}
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.addHeader(header.getKey(), header.getValue());
			}
		}
		CloseableHttpClient client = builder.build();
		try {
			// Blocks until the response handler has read the reply and posted its message.
			client.execute(request, mResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
			// Covers connection failures and exceptions thrown by the response handler. The
			// Handler gets the exception's class name and message as text.
			sendResponse(mHandler, e.toString());
		} finally {
			try {
				// Runs whatever the outcome; a failing close is only logged and sends nothing.
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static ResponseHandler<String> getResponseHandlerInstance(final Handler handler) {
		return new ResponseHandler<String>() {
			public String handleResponse(HttpResponse response) throws IOException {
				// The status code isn't checked, so an error page is posted as a normal body. No
				// entity gives an empty string.
				String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
				sendResponse(handler, body);
				return body;
			}
		};
	}

	private static void sendResponse(Handler handler, String text) {
		// obtainMessage targets this handler, so sendMessage delivers the message on that
		// handler's thread.
		Message message = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(RESPONSE, text);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
