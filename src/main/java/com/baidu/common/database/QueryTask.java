/*
 * Runs a SqliteTask's query on the handler's query pool while holding the read lock, so close()
 * waits for it. It opens the database lazily and skips the task when no open database is
 * available.
 */
package com.baidu.common.database;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

class QueryTask implements Runnable {

	final BaseDbHandler dbHandler;
	final Handler handler;
	final SqliteTask task;

	QueryTask(BaseDbHandler dbHandler, SqliteTask task, Handler handler) {
		this.dbHandler = dbHandler;
		this.task = task;
		this.handler = handler;
	}

	@Override
	public void run() {
		dbHandler.mCloseLock.readLock().lock();
		try {
			SQLiteDatabase db = dbHandler.open();
			if ((db != null) && db.isOpen()) {
				task.runQuery(db, handler);
			}
		} finally {
			dbHandler.mCloseLock.readLock().unlock();
		}
	}
}
