/*
 * Creates and migrates the SQLite database holding hotspot rows per page (mymagazine), document
 * properties (myproperty), table-of-contents entries (toc) and page durations (mypage).
 * SQLiteOpenHelper calls onCreate on an empty database, and calls onUpgrade when the stored
 * version is below the 8 passed by the constructor. onCreate builds the current schema in one
 * step. onUpgrade instead replays each later version's changes in order, starting from the stored
 * version. Upgrading from version 1 also runs updatePaths, which rewrites four text columns of
 * some mymagazine rows through Utils.xorEncodeBase64.
 */
package com.jalrenia.reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalrenia.util.AppConstants;
import com.jalrenia.util.Utils;

/**
 * Database helper. Manages database creation and upgrade
 *
 */
public class MagazineDbHelper extends SQLiteOpenHelper {
    public static String databasePath = "";

    /**
     * Selects only rows whose icon begins with a slash (LIKE '/%'). For each, it encodes type,
     * icon, asset and asset_attr with the one key from AppConstants.extraA and writes them back to
     * the row with the same _id. All other columns and rows are left unchanged.
     */
    public static void updatePaths(SQLiteDatabase db) {
        String pass = AppConstants.extraA;
        Cursor hsCursor = db
                .rawQuery(
                        "SELECT type, icon, asset, asset_attr, _id FROM mymagazine WHERE icon LIKE '/%'",
                        null);

        while (hsCursor.moveToNext()) {
            String type = hsCursor.getString(hsCursor.getColumnIndex("type"));
            String icon = hsCursor.getString(hsCursor.getColumnIndex("icon"));
            String asset = hsCursor.getString(hsCursor.getColumnIndex("asset"));
            String assetAttr = hsCursor.getString(hsCursor
                    .getColumnIndex("asset_attr"));
            String id = hsCursor.getString(hsCursor.getColumnIndex("_id"));

            // encode each column value
            type = Utils.xorEncodeBase64(type, pass);
            icon = Utils.xorEncodeBase64(icon, pass);
            asset = Utils.xorEncodeBase64(asset, pass);
            assetAttr = Utils.xorEncodeBase64(assetAttr, pass);

            ContentValues cv = new ContentValues();
            cv.put("type", type);
            cv.put("icon", icon);
            cv.put("asset", asset);
            cv.put("asset_attr", assetAttr);

            db.update("mymagazine", cv, "_id = " + id, null);
        }
        hsCursor.close();
    }

    public MagazineDbHelper(Context context, String databasePath) {
        // Version 8 is the schema version; SQLiteOpenHelper compares it with the version stored in
        // the file to pick onCreate or onUpgrade.
        super(context, databasePath, null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database gets every column here at once. Upgraded tables have their later
        // columns appended, so column order differs between the two, and rows must be read by
        // column name, as updatePaths does.
        db.execSQL("CREATE TABLE mymagazine  ( _id INTEGER PRIMARY KEY AUTOINCREMENT, page_num INTEGER,hotspot_num INTEGER,type STRING,icon STRING,icon_coor STRING,asset STRING,asset_coor STRING,asset_autoplay STRING,asset_attr STRING,asset_ctrl STRING,email_to STRING,email_subj STRING,email_body STRING,email_atta STRING,jump_to_page STRING,gallery_transition STRING,gallery_duration STRING,video_type STRING,repeat STRING,auto_transition STRING,transition_style STRING,transition_duration STRING,transition_delay STRING,open_delay STRING,image_indicator STRING,close_delay STRING);");
        db.execSQL("CREATE TABLE myproperty  ( _id INTEGER PRIMARY KEY AUTOINCREMENT, doc_src INTEGER,pre_png INTEGER,zoom STRING,orientation STRING,bg_music STRING,page_transition STRING);");
        db.execSQL("CREATE TABLE toc  ( _id INTEGER PRIMARY KEY AUTOINCREMENT, page_no STRING,title STRING,description STRING,thumbnail STRING);");
        db.execSQL("CREATE TABLE mypage  ( page_num INTEGER PRIMARY KEY,page_duration TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These statements cascade so we use fall-through to be sure every subsequent version's changes are picked up
        switch (oldVersion) {
            case 1:
                // Runs before any version 2 column exists, so it may touch only columns present
                // since version 1.
                updatePaths(db);

            case 2:
                db.execSQL("ALTER TABLE mymagazine ADD COLUMN gallery_transition STRING");
                db.execSQL("ALTER TABLE mymagazine ADD COLUMN gallery_duration STRING");

            case 3:
                db.execSQL("ALTER TABLE mymagazine ADD COLUMN video_type STRING");

            // Example: a database stored at version 4 starts here and falls through the version 5,
            // 6 and 7 blocks, ending with the version 8 schema.
            case 4:
                db.execSQL("ALTER TABLE mymagazine ADD COLUMN repeat STRING");
                db.execSQL("ALTER TABLE mymagazine ADD COLUMN auto_transition STRING");
                db.execSQL("ALTER TABLE mymagazine ADD COLUMN transition_style STRING");
                db.execSQL("ALTER TABLE mymagazine ADD COLUMN transition_duration STRING");
                db.execSQL("ALTER TABLE myproperty ADD COLUMN page_transition STRING");
                // made new page table
                db.execSQL("CREATE TABLE mypage  ( page_num INTEGER PRIMARY KEY,page_duration TEXT);");

            case 5:
                db.execSQL("ALTER TABLE mymagazine ADD COLUMN transition_delay STRING");

            case 6:
                // DEFAULT 0 gives rows that already exist a value of 0 for each new column.
                db.execSQL("ALTER TABLE mymagazine ADD COLUMN open_delay STRING DEFAULT 0");
                db.execSQL("ALTER TABLE mymagazine ADD COLUMN close_delay STRING DEFAULT 0");

            case 7:
                db.execSQL("ALTER TABLE mymagazine ADD COLUMN image_indicator STRING DEFAULT 0");

        }
    }
}
