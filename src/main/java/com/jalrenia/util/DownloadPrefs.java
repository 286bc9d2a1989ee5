/*
 * Keeps a download list and a download-complete flag in a SharedPreferences file named by the
 * folder argument, so each folder has its own separate state. The list is stored as one string
 * joined with "|" and split back on load.
 */
package com.jalrenia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadPrefs {

	public static void clearDownloadList(Context context, String folder) {
		final SharedPreferences settings = context.getSharedPreferences(folder,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Writing an empty string makes loadDownloadList return null rather than an empty list.
		editor.putString("download_list", "");
		editor.commit();
	}

	public static void saveDownloadList(Context context, String folder,
			ArrayList<String> list) {
		final SharedPreferences settings = context.getSharedPreferences(folder,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Items must not contain "|": join does not escape it, so such an item comes back as
		// several items. An empty list is saved as "", which also loads as null.
		editor.putString("download_list", TextUtils.join("|", list));
		editor.commit();
	}

	public static ArrayList<String> loadDownloadList(Context context,
			String folder) {
		final SharedPreferences prefs = context.getSharedPreferences(folder,
				Context.MODE_PRIVATE);
		String sArray = prefs.getString("download_list", "");

		if (!sArray.equals("")) {
			// split drops trailing empty strings, so a saved ["a", ""] becomes "a|" and loads back
			// as ["a"].
			List<String> list = Arrays.asList(sArray.split("\\|"));
			// Copied into a new ArrayList because Arrays.asList returns a fixed-size list that
			// rejects add and remove.
			return new ArrayList<String>(list);
		} else {
			// Callers must check for null: it is returned for a cleared list, an empty list, or a
			// list that was never saved.
			return null;
		}

	}

	public static void setDownloadComplete(Context context, String folder) {
		final SharedPreferences settings = context.getSharedPreferences(folder,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isDownloadComplete", true);
		editor.commit();
	}
	
	public static void clearDownloadComplete(Context context, String folder) {
		final SharedPreferences settings = context.getSharedPreferences(folder,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isDownloadComplete", false);
		editor.commit();
	}

	public static boolean isDownloadComplete(Context context, String folder) {
		final SharedPreferences settings = context.getSharedPreferences(folder,
				Context.MODE_PRIVATE);
		// False until setDownloadComplete runs for this folder.
		return settings.getBoolean("isDownloadComplete", false);
	}
}
