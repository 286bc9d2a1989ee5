/*
 * Runs one GET off the main thread and reports the result on the main thread. The body, read as
 * UTF-8, goes to onSuccess when the status is 200; otherwise the reason phrase or the exception
 * message goes to onFailure.
 */
package com.jalrenia.http;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * GETs one URL in the background and hands the body (HTTP 200) or the status message to the
 * callback on the main thread.
 */
public class HttpGetTask extends AsyncTask<Void, Void, String> {
	private final String url;
	private final HttpCallback callback;
	private String failure;

	public HttpGetTask(String url, HttpCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				failure = response.getStatusLine().getReasonPhrase();
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			// Any exception, including a failed connection, ends here; getMessage() may be null,
			// so onFailure can receive null.
			failure = e.getMessage();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		if (response != null)
			callback.onSuccess(response);
		else
			callback.onFailure(failure);
	}
}
