package com.baidu.netdisA.kernel.storage.db.cursor;

import android.database.Cursor;

/**
 * abstract cursor creator
 * wrap cursor
 */
public interface ICursorCreator<T> {
	/**
	 * create data from cursor
	 * 
	 */
	T createFormCursor(Cursor cursor);
}
