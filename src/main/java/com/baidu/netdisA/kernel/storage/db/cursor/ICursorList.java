/*
 * Contract for turning a whole cursor into a list, called by ListCursor.loadItems.
 */
package com.baidu.netdisA.kernel.storage.db.cursor;

import android.database.Cursor;

import java.util.ArrayList;

/**
 *cursor list wrapper
 */
public interface ICursorList<T> {
	
	ArrayList<T> listFormCursor(Cursor cursor);
}
