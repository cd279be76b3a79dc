/*
 * Two helpers that accept a null cursor. hasRow reports whether an open cursor has at least one
 * row, and closeQuietly closes a cursor only when it is present and still open.
 */
package com.baidu.netdisA.kernel.storage.db.cursor;

import android.database.Cursor;

/**
 * cursor util
 */
public class CursorUtils {

    /**
     * 判断游标是否有数据
     */
    public static boolean hasRow(Cursor cursor) {
        boolean res = false;
        if (cursor != null) {
            try {
                // moveToFirst also moves the position to the first row. An IllegalStateException
                // is swallowed and the method reports false.
                if (!cursor.isClosed() && cursor.moveToFirst()) {
                    res = true;
                }
            } catch (IllegalStateException e) {
                // do nothing
            }
        }

        return res;
    }

    /**
     * 关闭游标
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
