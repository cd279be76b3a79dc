/*
 * Stores and reads commands in cmd_table, grouped by uid, through the shared DatabaseOperator.
 * insertCmd caps the rows kept per uid by deleting the oldest before adding a new one. countItems
 * counts rows for one uid or for all, and queryCommands returns a uid's rows oldest first. The
 * write and count paths call operator.getDatabase first so the lazily opened handle exists; open
 * does only that, for callers that query directly.
 */
package com.baidu.devicesecurity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.baidu.devicesecurity.command.BaseCommand.CommandData;
import com.baidu.devicesecurity.util.DsLog;

public class StorageManager {
	private DatabaseOperator operator;
	@SuppressWarnings("unused")
	private Context context;

	private static StorageManager instance = null;

	private StorageManager(Context ctx) {
		operator = DatabaseOperator.getInstance(ctx);
		context = ctx;

		DsLog.debug("StorageManager", " created");
	}

	/**
	 * The first call fixes the operator and context; arguments to later calls are ignored.
	 */
	public static StorageManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new StorageManager(ctx);
		}

		return instance;
	}

	public synchronized long insertCmd(String uid, long timestamp,
			CommandData cmd, int maxCount) {
		long ret = -1;
		// A null or empty uid or a null command inserts nothing and returns -1.
		if (null == uid || TextUtils.isEmpty(uid) || null == cmd) {
			DsLog.debug("StorageManager",
					"Paramsters is wrong when insertCmd.... uid = " + uid);
			return ret;
		}
		int num = countItems(uid);
		DsLog.debug("StorageManager", "uid " + uid + " num: " + num);
		DsLog.debug("StorageManager", "destination capacity is " + maxCount);

		operator.getDatabase();
		// Example with maxCount 3 and rows 7, 8, 9, 10 for this uid: c2 reads ids 10 and 9, and
		// its last row gives 9. Deleting _id<9 leaves 9 and 10, so the insert below brings the
		// count back to 3.
		if (num >= maxCount) {
			// keep only the newest (maxCount - 1) items of this uid
			DsLog.debug("StorageManager", "start to delete old items...");
			Cursor c1 = null;
			Cursor c2 = null;
			try {
				c1 = queryByUid(uid, "DESC");
				// c1 only checks that the uid has at least one row before pruning starts.
				if (null != c1 && c1.moveToLast()) { 
					c2 = operator
							.rawQuery("select _id from cmd_table where uid = "
									+ DatabaseUtils.sqlEscapeString(uid)
									+ " order by _id desc limit " + (maxCount - 1));
					if (null != c2 && c2.moveToLast()) {
						int id = c2.getInt(0);
						operator.delete("cmd_table",
								"_id<" + id + " AND uid = "
										+ DatabaseUtils.sqlEscapeString(uid), null);
					} else if (maxCount == 1) {
						// With maxCount 1 the limit is 0, so c2 has no rows and every row of the
						// uid is deleted instead.
						operator.delete("cmd_table", "uid = ?", new String[] { uid });
					}
				}
			} catch (Exception e) {
				// A failure while pruning is logged, and the insert below still goes ahead.
				DsLog.debug("StorageManager", e.getMessage());
			} finally {
				if (null != c1 && !c1.isClosed()) { 
					c1.close();
				}
				if (null != c2 && !c2.isClosed()) {
					c2.close();
				}
			}
		}
		

		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("cmd_object", cmd.getObject());
		values.put("cmd_operation", cmd.getAction());
		values.put("cmd_cmdId", cmd.getCmdId());
		values.put("cmd_params", cmd.getCmdStr());
		values.put("cmd_submission_timestamp", timestamp);
		// Returns the new row's _id, or -1 on failure.
		ret = operator.insert("cmd_table", null, values);
		return ret;
	}

	public Cursor queryCommands(String uid) {
		// Ascending _id gives the order in which commands were stored.
		return queryByUid(uid, "ASC");
	}

	public StorageManager open() {
		operator.getDatabase();
		return this;
	}

	/**
	 * Removes one row by _id and reports whether any row went away; a negative index is rejected
	 * without touching the database. With isWritable false, the handle must already have been
	 * opened.
	 */
	public boolean deleteCmd(long rowIndex, boolean isWritable) {
		if (rowIndex < 0) {
			return false;
		}

		if (isWritable) {
			operator.getDatabase();
		}
		return operator.delete("cmd_table",
				"_id=" + rowIndex, null) > 0;
	}

	public int countItems(String uid) {
		int count = 0;
		Cursor cursor = null;
		try {
			operator.getDatabase();
			// A null or empty uid counts every row in the table.
			if (TextUtils.isEmpty(uid)) {
				DsLog.debug("StorageManager", "Query count of all item.");
				cursor = operator.rawQuery("select count(*) from cmd_table");
			} else {
				DsLog.debug("StorageManager", "Query count  of certain uid:"
						+ uid);
				cursor = operator.rawQuery("select count(*) from cmd_table where uid = "
						+ DatabaseUtils.sqlEscapeString(uid));
			}
			if (cursor != null) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			// A query failure is logged and the count stays 0.
			DsLog.debug("StorageManager", e.getMessage());
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		if (!TextUtils.isEmpty(uid)) {
			DsLog.debug("StorageManager", "uid " + uid + " has " + count
					+ " items in database");
		} else {
			DsLog.debug("StorageManager", "All has " + count
					+ " items in database");
		}
		return count;
	}

	/**
	 * option must be ASC or DESC in any letter case, since it is upper-cased into the ORDER BY. A
	 * null uid becomes the string "null" through String.valueOf and is quoted like any other
	 * value.
	 */
	private Cursor queryByUid(String uid, String option) {
		return operator.query(
				"cmd_table",
				new String[] { "_id",
						"uid",
						"cmd_object",
						"cmd_operation",
						"cmd_cmdId",
						"cmd_params",
						"cmd_submission_timestamp" },
						"uid = " + DatabaseUtils.sqlEscapeString(String.valueOf(uid)), null, null,
						null, "_id " + option.toUpperCase());
	}

}
