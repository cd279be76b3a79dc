/*
 * Process-wide wrapper around one writable SQLite handle to security_database.db. getInstance
 * builds the single instance with a DatabaseHelper, and getDatabase opens the handle lazily. The
 * delete, insert, query and rawQuery methods forward to that handle only while it is open;
 * otherwise they log an error and return 0, -1 or null. Callers must call getDatabase before the
 * other methods, because until then the database field is null; StorageManager does this before
 * its operations.
 */
package com.baidu.devicesecurity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.devicesecurity.util.DsLog;

public class DatabaseOperator extends BaseDatabase {
	@SuppressWarnings("unused")
	private Context context;
	private DatabaseHelper helper;
	private SQLiteDatabase database;

	private static DatabaseOperator instance = null;

	private DatabaseOperator(Context ctx) {
		context = ctx;

		helper = new DatabaseHelper(this, ctx);

		DsLog.debug("DatabaseOperator", " created");
	}

	/**
	 * Synchronized so that concurrent first calls create one instance. With a null context and no
	 * instance yet, it logs and returns null; once the instance exists, later contexts are
	 * ignored.
	 */
	public static synchronized DatabaseOperator getInstance(Context ctx) {
		if(instance == null) {
			if (ctx == null) {
				DsLog.error("DatabaseOperator", "context is null");
			}
			else {
				instance = new DatabaseOperator(ctx);
			}
		}
		return instance;
	}

	/**
	 * Returns the number of rows removed, or 0 when the handle is closed.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		int result = 0;

		if (database.isOpen()) {
			result = database.delete(table, whereClause, whereArgs);
		}
		else {
			DsLog.error("DatabaseOperator", "Database is not opened");
		}

		return result;
	}

	/**
	 * -1 is returned both for a closed handle and for an insert that SQLite rejects.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		long result = -1;

		if (database.isOpen()) {
			result = database.insert(table, nullColumnHack, values);
		}
		else {
			DsLog.error("DatabaseOperator", "Database is not opened");
		}

		return result;
	}

	public Cursor rawQuery(String sql) {
		Cursor result = null;

		if (database.isOpen()) {
			result = database.rawQuery(sql, null);
		}
		else {
			DsLog.error("DatabaseOperator", "Database is not opened");
		}

		return result;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
	                    String groupBy, String having, String orderBy) {
		Cursor result = null;

		if (database.isOpen()) {
			result = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		else {
			DsLog.error("DatabaseOperator", "Database is not opened");
		}

		return result;
	}

	public SQLiteDatabase getDatabase() {
		// Opens the handle on the first call and caches it; later calls return the same object
		// without reopening.
		if (database == null) {
			database = helper.getWritableDatabase();
		}

		return database;
	}
}
