/*
 * Keeps one IssueStore for each database name and reads and writes an issue's three tables through
 * it: mymagazine holds hotspots, mypage holds page durations and toc holds contents entries. Each
 * access goes through db(), which reopens the helper when the file has been deleted, so a store
 * cached in the map keeps working after its issue is removed and added again. Writes flatten
 * coordinates to comma-separated text and store booleans and numbers as strings; getHotspots
 * splits and parses them back, so both sides must keep the same layout.
 */
package com.jalrenia.reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.jalrenia.util.AppConstants;
import com.jalrenia.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One issue's store (hotspots, page durations, table of contents) over MagazineDbHelper. The
 * database file is named after the issue, so Context.deleteDatabase(name) removes it. The columns
 * type, icon, asset and asset_attr are kept XOR+Base64 encoded, as MagazineDbHelper.updatePaths
 * writes them.
 */
public class IssueStore {
	private static final HashMap<String, IssueStore> instances = new HashMap<String, IssueStore>();

	private final MagazineDbHelper helper;
	private final File file;
	private final String key;

	private IssueStore(Context context, String name) {
		helper = new MagazineDbHelper(context, name);
		file = context.getDatabasePath(name);
		// The app-specific key for the XOR encoding; reading a row needs the same key that wrote
		// it.
		key = AppConstants.getPrefixedAppName(context);
	}

	public static synchronized IssueStore getInstance(Context ctx, String name) {
		IssueStore store = instances.get(name);
		if (store == null) {
			// The application context is kept, so a cached store does not hold on to the activity
			// that first asked for it.
			store = new IssueStore(ctx.getApplicationContext(), name);
			instances.put(name, store);
		}
		return store;
	}

	// The helper keeps one open database and reopens it after close(). A database deleted while
	// open (Context.deleteDatabase, when an issue is removed) is let go, so the file is made anew.
	private SQLiteDatabase db() {
		if (!file.exists()) {
			helper.close();
		}
		return helper.getWritableDatabase();
	}

	public IssueStore open() {
		// Opens or creates the database at once and returns this, which allows getInstance(ctx,
		// name).open().
		db();
		return this;
	}

	public void close() {
		helper.close();
	}

	public void clear() {
		// Removes all rows of the three tables; the database file itself stays.
		SQLiteDatabase db = db();
		db.delete("mymagazine", null, null);
		db.delete("mypage", null, null);
		db.delete("toc", null, null);
	}

	private String encode(String value) {
		return value == null ? null : Utils.xorEncodeBase64(value, key);
	}

	private String decode(String value) {
		return value == null ? null : Utils.xorDecodeBase64(value, key);
	}

	public void addHotspot(HotspotConfig c) {
		ContentValues v = new ContentValues();
		v.put("page_num", c.getPageNumber());
		v.put("type", encode(c.getType()));
		// Both icons share one encoded column, joined by a comma; string concatenation writes a
		// null icon as the text "null".
		v.put("icon", encode(c.getIconBefore() + "," + c.getIconAfter()));
		v.put("icon_coor", c.getIconX() + "," + c.getIconY() + "," + c.getIconWidth() + "," + c.getIconHeight());
		v.put("asset", encode(c.getLink()));
		v.put("asset_coor", c.getAssetX() + "," + c.getAssetY() + "," + c.getAssetWidth() + "," + c.getAssetHeight());
		v.put("asset_autoplay", c.getAutoPlay());
		v.put("asset_attr", encode(c.getDisplayAttribute()));
		v.put("asset_ctrl", c.getControl());
		v.put("email_to", c.getEmailTo());
		v.put("email_body", c.getEmailBody());
		v.put("email_atta", c.getEmailAttachment());
		v.put("gallery_transition", c.getGalleryTransition());
		v.put("gallery_duration", String.valueOf(c.parseDuration()));
		v.put("video_type", c.getVideoType());
		v.put("repeat", String.valueOf(c.isRepeat()));
		v.put("auto_transition", String.valueOf(c.isTransition()));
		v.put("transition_style", c.getTransitionStyle());
		v.put("transition_duration", String.valueOf(c.getTransitionDuration()));
		v.put("transition_delay", String.valueOf(c.getTransitionDelay()));
		v.put("open_delay", String.valueOf(c.getOpenDelay()));
		v.put("close_delay", String.valueOf(c.getCloseDelay()));
		v.put("image_indicator", c.getShowIndex());
		db().insert("mymagazine", null, v);
	}

	public void addSize(Size s) {
		ContentValues v = new ContentValues();
		v.put("page_num", s.getWidth());
		v.put("page_duration", String.valueOf(s.getHeight()));
		// Size serves as a pair here: width is the page number and height is its duration. replace
		// is SQLite's INSERT OR REPLACE, so a row that clashes with a unique key of mypage is
		// replaced rather than rejected.
		db().replace("mypage", null, v);
	}

	public void addTocEntry(TocEntry e) {
		ContentValues v = new ContentValues();
		v.put("page_no", String.valueOf(e.getPageNumber()));
		v.put("title", e.getTitle());
		v.put("description", e.getDescription());
		v.put("thumbnail", e.getThumbnail());
		db().insert("toc", null, v);
	}

	private static int[] ints(String csv) {
		// Needs at least four numbers: "10,20,300,150" gives {10, 20, 300, 150}. Fewer parts throw
		// ArrayIndexOutOfBoundsException, a non-number throws NumberFormatException, and extra
		// parts are ignored.
		String[] parts = csv.split(",");
		int[] values = new int[4];
		for (int i = 0; i < 4; i++) {
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}

	/** Hotspots of a 1-based page, in the order they were added. */
	public List<HotspotConfig> getHotspots(int page) {
		List<HotspotConfig> list = new ArrayList<HotspotConfig>();
		Cursor c = db().query("mymagazine", null, "page_num = ?", new String[] { String.valueOf(page) },
				null, null, "_id");
		while (c.moveToNext()) {
			HotspotConfig h = new HotspotConfig();
			h.setPageNumber(c.getInt(c.getColumnIndex("page_num")));
			h.setType(decode(c.getString(c.getColumnIndex("type"))));
			// A limit of 2 splits at the first comma only, so "a.png,b.png" gives the two icons
			// while any later comma stays in the second name; a value with no comma leaves no
			// icons[1] and throws.
			String[] icons = decode(c.getString(c.getColumnIndex("icon"))).split(",", 2);
			h.setIconBefore(icons[0]);
			h.setIconAfter(icons[1]);
			int[] coor = ints(c.getString(c.getColumnIndex("icon_coor")));
			h.setIconX(coor[0]);
			h.setIconY(coor[1]);
			h.setIconWidth(coor[2]);
			h.setIconHeight(coor[3]);
			h.setLink(decode(c.getString(c.getColumnIndex("asset"))));
			coor = ints(c.getString(c.getColumnIndex("asset_coor")));
			h.setAssetX(coor[0]);
			h.setAssetY(coor[1]);
			h.setAssetWidth(coor[2]);
			h.setAssetHeight(coor[3]);
			h.setAutoPlay(c.getString(c.getColumnIndex("asset_autoplay")));
			h.setDisplayAttribute(decode(c.getString(c.getColumnIndex("asset_attr"))));
			h.setControl(c.getString(c.getColumnIndex("asset_ctrl")));
			h.setEmailTo(c.getString(c.getColumnIndex("email_to")));
			h.setEmailBody(c.getString(c.getColumnIndex("email_body")));
			h.setEmailAttachment(c.getString(c.getColumnIndex("email_atta")));
			h.setGalleryTransition(c.getString(c.getColumnIndex("gallery_transition")));
			h.setGalleryDuration(c.getString(c.getColumnIndex("gallery_duration")));
			h.setVideoType(c.getString(c.getColumnIndex("video_type")));
			// The value was written with String.valueOf, so "true" reads back as true and any
			// other text, including null, reads back as false.
			h.setRepeat(Boolean.parseBoolean(c.getString(c.getColumnIndex("repeat"))));
			h.setTransition(Boolean.parseBoolean(c.getString(c.getColumnIndex("auto_transition"))));
			h.setTransitionStyle(c.getString(c.getColumnIndex("transition_style")));
			h.setTransitionDuration(c.getInt(c.getColumnIndex("transition_duration")));
			h.setTransitionDelay(c.getInt(c.getColumnIndex("transition_delay")));
			h.setOpenDelay(c.getInt(c.getColumnIndex("open_delay")));
			h.setCloseDelay(c.getInt(c.getColumnIndex("close_delay")));
			h.setShowIndex(c.getString(c.getColumnIndex("image_indicator")));
			list.add(h);
		}
		c.close();
		return list;
	}

	/** Page number to page duration in seconds. */
	public SparseIntArray getPageMap() {
		SparseIntArray map = new SparseIntArray();
		Cursor c = db().query("mypage", new String[] { "page_num", "page_duration" }, null, null, null, null, null);
		while (c.moveToNext()) {
			// Indexes 0 and 1 follow the projection order; a page listed twice keeps the last row
			// read.
			map.put(c.getInt(0), c.getInt(1));
		}
		c.close();
		return map;
	}

	/** Columns _id, page_no, title, description, thumbnail, in the order the entries were added. */
	public Cursor getTableOfContents() {
		// The caller owns the returned cursor and must close it; _id is included because
		// CursorAdapter requires that column.
		return db().query("toc", new String[] { "_id", "page_no", "title", "description", "thumbnail" },
				null, null, null, null, "_id");
	}
}
