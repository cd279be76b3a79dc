/*
 * Builds recycle bin file objects from database cursor rows: the parent mapping fills the common
 * fields, then the thumbnail URL is added.
 */
package com.baidu.netdisA.cloudfile.io.model;

import android.database.Cursor;

/**
 * 回收站文件中间对象
 *
 */
public class RecycleBinFileWrapper extends FileWrapper {
    /**
     * Shared instance that callers use to call createFormCursor.
     */
    public static final RecycleBinFileWrapper FACTORY = new RecycleBinFileWrapper();
    private static final String TAG = "RecycleBinFileWrapper";

    /**
     * 重写从cursor创建对象的方法，加入缩略图地址
     */
    @Override
    public FileWrapper createFormCursor(Cursor cursor) {
        FileWrapper file = super.createFormCursor(cursor);
        // Reads column index 17 directly, so the query's projection must put the thumbnail URL at
        // that position.
        file.setThumbUrl(cursor.getString(17));
        return file;
    }
}
