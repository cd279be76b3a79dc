/*
 * Base for units of database work: subclasses override performQuery or performTransaction, and the
 * handler calls the run methods with an open database.
 */
package com.baidu.common.database;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.baidu.common.tool.Logger;

public abstract class SqliteTask {

	private static final String TAG = "SQLiteTask";

	/**
	 * Both defaults return false, so a task that does not override them does nothing, and its
	 * transaction is rolled back.
	 */
	protected boolean performQuery(SQLiteDatabase db, Handler handler) {
		return false;
	}

	protected boolean performTransaction(SQLiteDatabase db, Handler handler) {
		return false;
	}

	public void runQuery(SQLiteDatabase db, Handler handler) {
		performQuery(db, handler);
	}

	public void runTransaction(SQLiteDatabase db, Handler handler) {
		db.beginTransaction();
		try {
			// The transaction commits only when this returns true; false or an exception leaves it
			// to roll back when endTransaction runs.
			if (performTransaction(db, handler)) {
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
			Logger.logThrowable(e);
		} finally {
			try {
				db.endTransaction();
			} catch (IllegalStateException e) {
				Logger.error(TAG, e.getMessage());
				Logger.logThrowable(e);
			}
		}
	}
}
