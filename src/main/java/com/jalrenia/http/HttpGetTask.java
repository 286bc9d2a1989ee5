package com.jalrenia.http;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					failure = connection.getResponseMessage();
					return null;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;)
					out.write(buffer, 0, n);
				in.close();
				return out.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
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
