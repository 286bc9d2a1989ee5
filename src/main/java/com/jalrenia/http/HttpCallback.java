package com.jalrenia.http;

/**
 * Outcome of an HttpGetTask, delivered on the main thread.
 */
public interface HttpCallback {
	void onSuccess(String response);

	void onFailure(String statusMessage);
}
