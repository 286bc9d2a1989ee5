/*
 * Opens an ORMLite-backed SQLite database whose file name and entity classes come from the caller,
 * and builds one table per entity class. The constructor forces the database open, which runs
 * onCreate on first use. A version change runs onUpgrade instead, which drops every listed table
 * and then calls onCreate to rebuild them, so stored rows are discarded.
 */
package com.jalrenia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
private final String tag = getClass().getName();

/**
 * Static, so each constructor call overwrites it for every instance in the process.
 */
private static String databaseName = "appBase.db";
/**
 * Passed to the superclass; only a change to this value makes SQLite call onUpgrade on an existing
 * file.
 */
private static int databaseVersion = 1;
private static final AtomicInteger openCount = new AtomicInteger(0);

private List<Class> entityClasses = null;

public DatabaseHelper(Context context, String dbName, List<Class> entityClassList) {
	super(context, dbName, null, databaseVersion);
	databaseName = dbName;
	// Must be assigned before getWritableDatabase below, because the create and upgrade callbacks
	// loop over this list.
	entityClasses = entityClassList;
    // Opening here makes SQLite create or upgrade the file during construction, so the tables
    // exist before the helper is returned.
    getWritableDatabase();
}

@Override
public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
    try {
        Log.v(tag, "create Table");
        for(Class obEntity:entityClasses) {
            System.out.println("obEntity.getClass() " + obEntity);

        	// A failure stops the loop, so classes after the failing one get no table; the
        	// exception is only logged.
        	TableUtils.createTable(connectionSource, obEntity);
        }
    } catch (SQLException e) {
        Log.e(tag, "Could not create new table for Thing", e);
    }
}

@Override
public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
        int oldVersion, int newVersion) {
    try {

        for(Class obEntity:entityClasses) {
            // The true flag tells ORMLite to ignore errors, such as a table that does not exist
            // yet.
            TableUtils.dropTable(connectionSource, obEntity, true);
        }
        onCreate(db, connectionSource);
    } catch (SQLException e) {
        Log.e(tag, "Could not upgrade the table for Thing", e);
    }
}

}
