/*
 * Runs a SqliteTask on the handler's single-thread executor while holding the read lock. It opens
 * the database and wraps the work in a transaction through runTransaction, skipping it when no
 * open database is available.
 */
package com.baidu.common.database;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

class TransactionTask implements Runnable {

	final BaseDbHandler dbHandler;
	final Handler handler;
	final SqliteTask task;

	TransactionTask(BaseDbHandler dbHandler, SqliteTask task, Handler handler) {
		this.dbHandler = dbHandler;
		this.task = task;
		this.handler = handler;
	}

	@Override
	public void run() {
		dbHandler.mCloseLock.readLock().lock();
		try {
			SQLiteDatabase db = dbHandler.open();
			if ((db != null) && (db.isOpen())) {
				task.runTransaction(db, handler);
			}
		} finally {
			dbHandler.mCloseLock.readLock().unlock();
		}
	}
}
