/*
 * Stand-in for the Facebook Android SDK entry point (com.facebook.FacebookSdk). It talks to no
 * server: initialising only records the application context, which the share dialog stand-in needs
 * before it can show anything.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private static volatile Context applicationContext;

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static boolean isInitialized() {
		return applicationContext != null;
	}
}
