/*
 * Opens or creates the SQLite file security_database.db at schema version 1 and defines its one
 * table, cmd_table, which holds queued commands per uid. Android calls onCreate when the file is
 * new and onUpgrade when the stored version is lower than the one passed to the constructor.
 */
package com.baidu.devicesecurity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.devicesecurity.util.DsLog;

public class DatabaseHelper extends SQLiteOpenHelper {
	final DatabaseOperator operator;

	public DatabaseHelper(DatabaseOperator databaseOperator, Context context) {
		super(context, "security_database.db", null, 1);
		operator = databaseOperator;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		DsLog.debug("DatabaseOperator", "cmd_table table has been created.");
		// Each command row keeps its uid, object, integer operation, command id, parameter string
		// and submission time; _id grows with each insert, which StorageManager relies on to order
		// rows by age.
		db.execSQL("CREATE TABLE cmd_table   (                                                      _id INTEGER PRIMARY KEY AUTOINCREMENT,              uid TEXT NOT NULL,                         cmd_object TEXT NOT NULL,                     cmd_operation INTEGER NOT NULL,       cmd_cmdId TEXT NOT NULL,       cmd_params TEXT NOT NULL,       cmd_submission_timestamp INTEGER NOT NULL    );                                               ");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DsLog.debug("DatabaseOperator", "upgrading database from version "+ oldVersion + " to "+ newVersion);

		// An upgrade keeps no data: the table is dropped and then rebuilt empty by onCreate.
		db.execSQL("DROP TABLE IF EXISTS cmd_table");
		DsLog.debug("DatabaseOperator", "drop table cmd_table");

		onCreate(db);
	}
}
