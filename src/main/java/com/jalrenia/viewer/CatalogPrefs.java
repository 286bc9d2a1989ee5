package com.jalrenia.viewer;

import android.content.Context;

/**
 * The offline magazine's product folder (the top folder of the bundled archive), kept beside the
 * catalogue flag in the app's shared preferences.
 */
public class CatalogPrefs
{
	/** Null until a folder was stored. */
	public static String getProductFolder(Context context)
	{
		return context.getSharedPreferences("JALRENIA_BCZ_SHAREPREF", Context.MODE_PRIVATE).getString("product_folder", null);
	}

	public static void setProductFolder(Context context, String folder)
	{
		context.getSharedPreferences("JALRENIA_BCZ_SHAREPREF", Context.MODE_PRIVATE).edit().putString("product_folder", folder).commit();
	}
}
