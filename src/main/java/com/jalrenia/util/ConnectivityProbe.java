package com.jalrenia.util;

import com.jalrenia.shelf.ShelfActivity;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that the catalog server (ShelfActivity.shelfUrl) answers.
 */
public class ConnectivityProbe {
	public boolean isReachable() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(ShelfActivity.shelfUrl).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.getResponseCode();
			connection.disconnect();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
