/*
 * Wraps a raw database Cursor together with an ICursorCreator by handing both to ObjectCursor, and
 * adds no behavior of its own.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.database.Cursor;

import com.baidu.netdisA.kernel.storage.db.cursor.ICursorCreator;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;

public class CloudFileCursor extends ObjectCursor {

	public CloudFileCursor(Cursor cursor, ICursorCreator creator) {
		super(cursor, creator);
	}

}
