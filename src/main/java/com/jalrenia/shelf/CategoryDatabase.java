/*
 * Keeps one process-wide handle to the writable shelf database and reads and writes its categories
 * table. ProductDownloadTask's fetched list is saved row by row, the categories missing from a
 * server id list can be listed or pruned, and the slide menu reads the rest back in stored order.
 */
package com.jalrenia.shelf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored categories of the shelf (table categories of ShelfDbHelper), in the server's order.
 */
public class CategoryDatabase {
	private static CategoryDatabase instance;
	private final String dbName = ShelfDbHelper.dbName;
	private final SQLiteDatabase db;

	private CategoryDatabase(Context context) {
		db = new ShelfDbHelper(context).getWritableDatabase();
	}

	public static synchronized CategoryDatabase getInstance(Context ctx) {
		// The instance is rebuilt when ShelfDbHelper.dbName differs from the name captured at
		// construction; the application context keeps the handle from holding on to an activity.
		if (instance == null || !instance.dbName.equals(ShelfDbHelper.dbName)) {
			instance = new CategoryDatabase(ctx.getApplicationContext());
		}
		return instance;
	}

	/** Replaces the stored row, so the categories keep the order in which they were last saved. */
	public void saveCategory(Category category) {
		ContentValues values = new ContentValues();
		values.put("id", category.getId());
		values.put("name", category.getName());
		db.replace("categories", null, values);
	}

	public ArrayList<Integer> getCategoryIdsExcept(String idsCsv) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// The NOT IN list and its arguments both come from the same idsCsv through ShelfDbHelper,
		// so the placeholders and the values must stay in step.
		Cursor c = db.query("categories", new String[] { "id" },
				"id NOT IN (" + ShelfDbHelper.placeholders(idsCsv) + ")", ShelfDbHelper.ids(idsCsv), null, null, null);
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
		}
		c.close();
		return ids;
	}

	public void deleteCategoriesExcept(String idsCsv) {
		db.delete("categories", "id NOT IN (" + ShelfDbHelper.placeholders(idsCsv) + ")", ShelfDbHelper.ids(idsCsv));
	}

	public List<Category> getCategories() {
		List<Category> list = new ArrayList<Category>();
		// Ordering by rowid returns the rows in the order they were written.
		Cursor c = db.query("categories", new String[] { "id", "name" }, null, null, null, null, "rowid");
		while (c.moveToNext()) {
			Category category = new Category();
			category.setId(c.getInt(0));
			category.setName(c.getString(1));
			list.add(category);
		}
		c.close();
		return list;
	}

	public String getCategoryName(String id) {
		Cursor c = db.query("categories", new String[] { "name" }, "id = ?", new String[] { id }, null, null, null);
		// An unknown id gives an empty name rather than null.
		String name = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return name;
	}
}
