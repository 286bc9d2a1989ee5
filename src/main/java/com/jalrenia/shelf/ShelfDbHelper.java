package com.jalrenia.shelf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The shelf catalog database: tables books and categories, file dbName.
 */
public class ShelfDbHelper extends SQLiteOpenHelper {
	/** Database file name; ShelfActivity sets it to "<magazineId>_db" before the stores open. */
	public static String dbName = "shelf_db";

	public ShelfDbHelper(Context context) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A book listed in several categories (and in search results, category -1) has a row for each.
		db.execSQL("CREATE TABLE books (id INTEGER, cat_id INTEGER, title TEXT, description TEXT, url TEXT,"
				+ " name TEXT, cover TEXT, iss_priority INTEGER, downloaded INTEGER DEFAULT 0,"
				+ " has_update INTEGER DEFAULT 0, update_path TEXT, PRIMARY KEY (id, cat_id))");
		db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** "?, ?, ?" for an id list "4, 7, 9" ("" for an empty list). */
	static String placeholders(String idsCsv) {
		String marks = "";
		for (int i = 0; i < ids(idsCsv).length; i++) {
			marks += (i == 0 ? "?" : ", ?");
		}
		return marks;
	}

	/** The ids of a list "4, 7, 9" as query arguments. */
	static String[] ids(String idsCsv) {
		return idsCsv.trim().length() == 0 ? new String[0] : idsCsv.trim().split("\\s*,\\s*");
	}
}
