/*
 * Tracks push subscription state as booleans in the "PushSettings" preferences file.
 * ensureSubscribed sets the subscribed flag only when a network is available, and shows a toast
 * otherwise.
 */
package com.jalrenia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class PushPrefs {

	public static void ensureSubscribed(Context context) {
		if (Utils.isOnline(context)) {
			isSaveOnServer(context);

			// Writes the flag only when it is not already set, which avoids a needless synchronous
			// commit.
			if(!isSubscribed(context)) {
				setSubscribed(context, true);
			}
		} else {
			Toast.makeText(context, "No Internet Connection.", Toast.LENGTH_LONG).show();
		}
	}
	
	public static void setSubscribed(Context context, boolean isSubscribe) {
		final SharedPreferences settings = context.getSharedPreferences(
				"PushSettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isSubscribe", isSubscribe);
		editor.commit();
	}

	public static boolean isSaveOnServer(Context context) {
		final SharedPreferences settings = context.getSharedPreferences(
				"PushSettings", Context.MODE_PRIVATE);
		boolean isSaveOnServer = settings
				.getBoolean("isSaveOnServer", false);
		return isSaveOnServer;
	}

	public static boolean isSubscribed(Context context) {
		final SharedPreferences settings = context.getSharedPreferences(
				"PushSettings", Context.MODE_PRIVATE);
		boolean isSubscribed = settings
				.getBoolean("isSubscribe", false);
		return isSubscribed;
	}


	/**
	 * Static, so a single value is shared across the process; it is separate from AppSettings'
	 * lastMessage.
	 */
	public static String lastMessage = "";
}
