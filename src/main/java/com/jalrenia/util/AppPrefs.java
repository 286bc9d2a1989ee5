/*
 * Reads and writes two values, the app name and a category-loaded flag, in one private
 * SharedPreferences file. Each method reopens that file by its fixed name, so the setters and
 * getters are linked only through that name.
 */
package com.jalrenia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
	public static void setAppName(Context context, String app) {
		final SharedPreferences settings = context.getSharedPreferences(
				"JALRENIA_BCZ_SHAREPREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("app", app);
		// commit writes to disk synchronously and blocks the calling thread; its success result is
		// ignored.
		editor.commit();
	}

	public static void setCatLoaded(Context context, boolean catLoaded) {
		final SharedPreferences settings = context.getSharedPreferences(
				"JALRENIA_BCZ_SHAREPREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("cat_loaded", catLoaded);
		editor.commit();
	}

	public static boolean isCatLoaded(Context context) {
		final SharedPreferences settings = context.getSharedPreferences(
				"JALRENIA_BCZ_SHAREPREF", Context.MODE_PRIVATE);
		// Returns false until setCatLoaded has stored a value.
		boolean catLoaded = settings.getBoolean("cat_loaded", false);
		return catLoaded;
	}

	public static String getAppName(Context context) {
		final SharedPreferences settings = context.getSharedPreferences(
				"JALRENIA_BCZ_SHAREPREF", Context.MODE_PRIVATE);
		// An empty string when no name was ever saved, which getPrefixedAppName passes straight
		// through.
		String app = settings.getString("app", "");
		return app;
	}
}
