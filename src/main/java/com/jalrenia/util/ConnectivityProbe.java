/*
 * Reports whether an HTTP GET to ShelfActivity.shelfUrl completes within 5-second connect and read
 * timeouts. Any response counts as reachable whatever its status; any exception, a timeout
 * included, gives false.
 */
package com.jalrenia.util;

import com.jalrenia.shelf.ShelfActivity;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Checks that the catalog server (ShelfActivity.shelfUrl) answers.
 */
public class ConnectivityProbe {
	public boolean isReachable() {
		try {
			HttpParams params = new BasicHttpParams();
			// Both timeouts are in milliseconds.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			DefaultHttpClient httpClient = new DefaultHttpClient(params);
			httpClient.execute(new HttpGet(ShelfActivity.shelfUrl));
			httpClient.getConnectionManager().shutdown();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
