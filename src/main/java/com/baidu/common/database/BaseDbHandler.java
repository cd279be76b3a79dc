/*
 * Wraps one SQLiteDatabase with checked helpers for transactions, raw SQL, insert, replace,
 * update, delete and query. Each helper returns a default value instead of touching a missing or
 * closed database. open() lazily fetches the writable database from mDatabaseHelper into mDB, and
 * close() releases it and resets the field. Work can also be handed over as a SqliteTask:
 * transactions run on a single-thread executor and queries on a cached pool, both under the read
 * side of mCloseLock. runTransactionSync instead runs a task on the calling thread and closes the
 * database afterwards.
 */
package com.baidu.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.os.Handler;

import com.baidu.common.tool.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BaseDbHandler {

	private static final String TAG = "SQLiteDBHandler";

	/**
	 * Shared connection; it is null until open() succeeds and is reset to null by close(), and the
	 * helpers below check it before every use.
	 */
	protected SQLiteDatabase mDB = null;
	protected BaseDatabaseHelper mDatabaseHelper = null;
	/**
	 * A single thread, so transactions passed to runTransactionAsync run in submission order and
	 * never overlap each other.
	 */
	protected Executor mExecutor = null;
	/**
	 * Cached pool, so queries may run at the same time as each other and as a transaction.
	 */
	protected Executor mQueryExecutor = null;
	// Async tasks hold the read lock while they use the database; close() waits for them.
	final ReadWriteLock mCloseLock = new ReentrantReadWriteLock();

	/**
	 * Both constructors only create the two executors, leaving mDB and mDatabaseHelper null.
	 */
	public BaseDbHandler(Context context) {
		ThreadFactory threadFactory = Executors.defaultThreadFactory();
		mExecutor = Executors.newSingleThreadExecutor(threadFactory);
		mQueryExecutor = Executors.newCachedThreadPool(threadFactory);
	}

	public BaseDbHandler(Context context, String dbName, int dbVersion) {
		ThreadFactory threadFactory = Executors.defaultThreadFactory();
		mExecutor = Executors.newSingleThreadExecutor(threadFactory);
		mQueryExecutor = Executors.newCachedThreadPool(threadFactory);
	}

	/**
	 * 开启数据库事务
	 */
	public void beginTransaction() {
		// Like the other helpers, this skips a closed but non-null mDB without logging; only a
		// null mDB is logged.
		if (mDB != null) {
			if (mDB.isOpen()) {
				mDB.beginTransaction();
			}
		} else {
			Logger.error(TAG, "Database is not opened");
		}
	}

	protected void close() {
		// The write lock waits until every async task holding the read lock has finished, and new
		// tasks block until the close completes.
		mCloseLock.writeLock().lock();
		try {
			if ((mDB != null) && mDB.isOpen()) {
				mDB.close();
				// Clearing the field lets a later open() fetch the database from the helper again.
				mDB = null;
			}
		} finally {
			mCloseLock.writeLock().unlock();
		}
	}

	/**
	 * 删除数据
	 * 
	 * @param table
	 * @param where
	 * @param args
	 * @return
	 */
	public int delete(String table, String where, String[] args) {
		// Stays 0 when the database is missing or closed, the same value as a delete that matched
		// no rows.
		int nRet = 0;
		if (mDB != null) {
			if (mDB.isOpen()) {
				nRet = mDB.delete(table, where, args);
			}
		} else {
			Logger.error(TAG, "Database is not opened");
		}

		return nRet;
	}

	/**
	 * 结束数据库事务
	 */
	public void endTransaction() {
		if (mDB != null) {
			if (mDB.isOpen()) {
				mDB.endTransaction();
			}
		} else {
			Logger.error(TAG, "Database is not opened");
		}
	}

	/**
	 * 设置数据库事务运行正常，并结束数据库事务
	 */
	public void endTransactionSuccessful() {
		if (mDB != null) {
			if (mDB.isOpen()) {
				try {
					// Marks success and ends the transaction in one step; if no transaction is
					// active, the resulting exception is logged rather than thrown.
					mDB.setTransactionSuccessful();
					mDB.endTransaction();
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage());
					Logger.logThrowable(e);
				}
			}
		} else {
			Logger.error(TAG, "Database is not opened");
		}
	}

	/**
	 * 执行数据库语句
	 * 
	 * @param format
	 */
	public void execSQL(String format) {
		if (mDB != null) {
			if (mDB.isOpen()) {
				try {
					// A failing statement is only logged, and the method returns normally.
					mDB.execSQL(format);
				} catch (SQLException e) {
					Logger.error(TAG, e.getMessage());
					Logger.logThrowable(e);
				}
			}
		} else {
			Logger.error(TAG, "Database is not opened");
		}
	}

	/**
	 * 插入数据库
	 * 
	 * @param table
	 * @param nullRow
	 * @param values
	 * @return
	 */
	public long insert(String table, String nullRow, ContentValues values) {
		// -1 is also what SQLiteDatabase.insert returns on error, so callers check for one failure
		// value in either case.
		long lRet = -1;
		if (mDB != null) {
			if (mDB.isOpen()) {
				lRet = mDB.insert(table, nullRow, values);
			}
		} else {
			Logger.error(TAG, "Database is not opened");
		}
		return lRet;
	}

	/**
	 * 打开数据库
	 */
	protected SQLiteDatabase open() {
		try {
			// The break means the body runs at most once; a database is fetched only when none is
			// cached and a helper is present.
			while (mDB == null && mDatabaseHelper != null) {
				mDB = mDatabaseHelper.getWritableDatabase();
				break;
			}
		} catch (SQLiteException e) {
			Logger.error(TAG, e.getMessage());
			Logger.logThrowable(e);
		}

		return mDB;
	}

	/**
	 * 查询数据库
	 * 
	 * @param format
	 * @param args
	 * @return
	 */	
	public Cursor query(String format, String[] args) {
		if (mDB != null) {
			if (mDB.isOpen()) {
				// The caller owns the returned cursor and must close it.
				return mDB.rawQuery(format, args);
			}
		} else {
			Logger.error(TAG, "Database is not opened");
		}
		return null;
	}
	
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		// Unlike the other query overloads, this one calls open() first instead of requiring mDB
		// to be set already.
		SQLiteDatabase db = open();
		if (db != null) {
			if (db.isOpen()) {
				try {
					return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
				} catch (Exception e) {
					Logger.verbose(TAG, e.toString());
					Logger.logThrowable(e);
				}
			}
		} else {
			Logger.error(TAG, "Database is not opened");
		}
		return null;
	}

	/**
	 * 查询数据库，范围在limit内
	 * 
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		if (mDB != null) {
			if (mDB.isOpen()) {
				return mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			}
		} else {
			Logger.error(TAG, "Database is not opened");
		}
		return null;
	}

	/**
	 * Returns the row id of the inserted or replacing row, or -1 if the database is unavailable or
	 * the write failed.
	 */
	public long replace(String table, String nullCoumnHack, ContentValues values) {
		long lRet = -1;
		if (mDB != null) {
			if (mDB.isOpen()) {
				lRet = mDB.replace(table, nullCoumnHack, values);
			}
		} else {
			Logger.error(TAG, "Database is not opened");
		}
		return lRet;
	}

	public void runQueryAsync(SqliteTask task, Handler handler) {
		// The handler is passed through to the task so the task can post its results to it.
		QueryTask queryTask = new QueryTask(this, task, handler);
		mQueryExecutor.execute(queryTask);
	}

	public void runTransactionAsync(SqliteTask task) {
		// With no handler, the task receives null and has nowhere to post results.
		this.runTransactionAsync(task, null);
	}

	public void runTransactionAsync(SqliteTask task, Handler handler) {
		TransactionTask transTask = new TransactionTask(this, task, handler);
		mExecutor.execute(transTask);
	}

	/**
	 * Runs on the caller's thread without taking the read lock, then closes the database, so the
	 * next use has to reopen it through open().
	 */
	public void runTransactionSync(SqliteTask task) {
		SQLiteDatabase db = open();
		if ((db != null) && (db.isOpen())) {
			try {
				task.runTransaction(db, null);
			} catch (Exception e) {
				Logger.logThrowable(e);
			} finally {
				close();
			}
		}
	}

	/**
	 * 设置数据库事务成功
	 */
	public void setTransactionSuccessful() {
		if (mDB != null) {
			if (mDB.isOpen()) {
				try {
					mDB.setTransactionSuccessful();
				} catch (IllegalStateException e) {
					Logger.error(TAG, e.getMessage());
					Logger.logThrowable(e);
				}
			}
		} else {
			Logger.error(TAG, "Database is not opened");
		}
	}

	/**
	 * 更新数据库
	 * 
	 * @param table
	 * @param values
	 * @return
	 */
	public int update(String table, ContentValues values, String whereArgs, String[] args) {
		// -1 separates an unavailable database or a disk I/O error from an update that matched 0
		// rows.
		int nRet = -1;
		if (mDB != null) {
			if (mDB.isOpen()) {
				try {
					nRet = mDB.update(table, values, whereArgs, args);
				} catch (SQLiteDiskIOException e) {
					Logger.verbose(TAG, e.toString());
					Logger.logThrowable(e);
				}
			}
		} else {
			Logger.error(TAG, "mDBnull,Database is not opened");
		}
		return nRet;
	}
}
