/*
 * Gathers shared string settings for preference, list-file and folder names, a host, an email
 * suffix and an app-name prefix. None of the fields is final, so any code can reassign them at
 * runtime, and later readers see the new value.
 */
package com.jalrenia.util;

import android.content.Context;

public class AppConstants {
	public static String PREFS_NAME = "ViewItNowSharedPref";
	public static String LIST_FILE_NAME = "filelist.txt";
	public static String LIST_TEMP_FILE_NAME = "filelistTemp.txt";
	public static String FOLDER_NAME = "ViewItNow";

	public static String FTP_HOST = "ftp.content-host.example";
	public static String EMAIL_SUFFIX = "@content-host.example";
	public static String PREFIX = "ATVDAD_";
	public static String extraA = "";
	public static String extraB = "";
	public static String extraC = "";
	
	public static String getPrefixedAppName(Context context) {
		// If AppPrefs holds no saved name, the result is PREFIX on its own.
		return PREFIX + AppPrefs.getAppName(context);
	}
}
