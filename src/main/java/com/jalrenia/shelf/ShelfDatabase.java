package com.jalrenia.shelf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The stored books of the shelf (table books of ShelfDbHelper). "File paths" are the books' archive
 * URLs, whose zip base names are the issue folders.
 */
public class ShelfDatabase {
	private static ShelfDatabase instance;
	private final String dbName = ShelfDbHelper.dbName;
	private final SQLiteDatabase db;

	private ShelfDatabase(Context context) {
		db = new ShelfDbHelper(context).getWritableDatabase();
	}

	public static synchronized ShelfDatabase getInstance(Context ctx) {
		if (instance == null || !instance.dbName.equals(ShelfDbHelper.dbName)) {
			instance = new ShelfDatabase(ctx.getApplicationContext());
		}
		return instance;
	}

	private ArrayList<String> urls(String where, String[] args) {
		ArrayList<String> paths = new ArrayList<String>();
		Cursor c = db.query("books", new String[] { "url" }, where, args, null, null, null);
		while (c.moveToNext()) {
			paths.add(c.getString(0));
		}
		c.close();
		return paths;
	}

	private static String[] join(String first, String[] rest) {
		String[] args = new String[rest.length + 1];
		args[0] = first;
		System.arraycopy(rest, 0, args, 1, rest.length);
		return args;
	}

	public ArrayList<String> getFilePaths(int categoryId) {
		return urls("cat_id = ?", new String[] { "" + categoryId });
	}

	public void deleteCategoryBooks(int categoryId) {
		db.delete("books", "cat_id = ?", new String[] { "" + categoryId });
	}

	/**
	 * Inserts the book under the category or updates its row. A downloaded book whose archive URL
	 * changed is marked as having an update at that URL.
	 */
	public void saveBook(int categoryId, Book book) {
		ContentValues values = new ContentValues();
		values.put("title", book.getTitle());
		values.put("description", book.getDescription());
		values.put("url", book.getUrl());
		values.put("name", book.getName());
		values.put("cover", book.getCover());
		values.put("iss_priority", book.getPriority());
		String[] key = new String[] { "" + book.getId(), "" + categoryId };
		Cursor c = db.query("books", new String[] { "url", "downloaded" }, "id = ? AND cat_id = ?", key,
				null, null, null);
		if (c.moveToFirst()) {
			if (c.getInt(1) == 1 && !book.getUrl().equals(c.getString(0))) {
				values.put("has_update", 1);
				values.put("update_path", book.getUrl());
			}
			db.update("books", values, "id = ? AND cat_id = ?", key);
		} else {
			values.put("id", book.getId());
			values.put("cat_id", categoryId);
			db.insert("books", null, values);
		}
		c.close();
	}

	public ArrayList<String> getStaleFilePaths(int categoryId, String idsCsv) {
		return urls("cat_id = ? AND id NOT IN (" + ShelfDbHelper.placeholders(idsCsv) + ")",
				join("" + categoryId, ShelfDbHelper.ids(idsCsv)));
	}

	public void deleteStaleBooks(int categoryId, String idsCsv) {
		db.delete("books", "cat_id = ? AND id NOT IN (" + ShelfDbHelper.placeholders(idsCsv) + ")",
				join("" + categoryId, ShelfDbHelper.ids(idsCsv)));
	}

	public ArrayList<String> getFilePathsExcept(String idsCsv) {
		return urls("id NOT IN (" + ShelfDbHelper.placeholders(idsCsv) + ")", ShelfDbHelper.ids(idsCsv));
	}

	public void deleteBooksExcept(String idsCsv) {
		db.delete("books", "id NOT IN (" + ShelfDbHelper.placeholders(idsCsv) + ")", ShelfDbHelper.ids(idsCsv));
	}

	private ArrayList<Book> books(String where, String[] args, String groupBy, String order) {
		ArrayList<Book> list = new ArrayList<Book>();
		Cursor c = db.query("books", new String[] { "id", "cat_id", "title", "description", "url", "name",
				"cover", "iss_priority", "downloaded" }, where, args, groupBy, null, order);
		while (c.moveToNext()) {
			Book book = new Book();
			book.setId(c.getInt(0));
			book.setCategoryId(c.getInt(1));
			book.setTitle(c.getString(2));
			book.setDescription(c.getString(3));
			book.setUrl(c.getString(4));
			book.setName(c.getString(5));
			book.setCover(c.getString(6));
			book.setPriority(c.getInt(7));
			book.setCached(c.getInt(8) == 1);
			list.add(book);
		}
		c.close();
		return list;
	}

	/** The books of a category, narrowed by an optional where clause with its arguments. */
	public ArrayList<Book> getBooks(int categoryId, String where, String[] args, String orderColumn,
			String direction) {
		return books("cat_id = ?" + (where == null ? "" : " AND (" + where + ")"),
				join("" + categoryId, args == null ? new String[0] : args), null, orderColumn + " " + direction);
	}

	/** Books whose title or description contains the query, each once; all books for null. */
	public ArrayList<Book> findBooks(String query, String orderColumn, String direction) {
		if (query == null) {
			return books(null, null, "id", orderColumn + " " + direction);
		}
		return books("title LIKE ? OR description LIKE ?", new String[] { "%" + query + "%", "%" + query + "%" },
				"id", orderColumn + " " + direction);
	}

	private boolean flag(String column, String id) {
		Cursor c = db.query("books", new String[] { column }, "id = ? AND " + column + " = 1",
				new String[] { id }, null, null, null);
		boolean set = c.getCount() > 0;
		c.close();
		return set;
	}

	public boolean hasUpdate(String id) {
		return flag("has_update", id);
	}

	public String getUpdatePath(String id) {
		Cursor c = db.query("books", new String[] { "update_path" }, "id = ? AND has_update = 1",
				new String[] { id }, null, null, null);
		String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return path;
	}

	public void markDownloaded(String id) {
		ContentValues values = new ContentValues();
		values.put("downloaded", 1);
		db.update("books", values, "id = ?", new String[] { id });
	}

	/** The update at path is installed. */
	public void markUpdated(String id, String path) {
		ContentValues values = new ContentValues();
		values.put("has_update", 0);
		values.put("url", path);
		db.update("books", values, "id = ?", new String[] { id });
	}

	/** The files were deleted: no longer downloaded, no update pending. */
	public void markDeleted(String id) {
		ContentValues values = new ContentValues();
		values.put("downloaded", 0);
		values.put("has_update", 0);
		db.update("books", values, "id = ?", new String[] { id });
	}
}
