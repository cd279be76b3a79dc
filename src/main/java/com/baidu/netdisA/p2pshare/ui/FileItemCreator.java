/*
 * Maps a media cursor row to an item that holds the file path from the MediaStore DATA column.
 * CREATOR is a shared instance whose createFormCursor builds a fresh item for each row, so CREATOR
 * itself never gets a path.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.storage.db.cursor.ICursorCreator;

import java.io.File;

public class FileItemCreator implements ICursorCreator {

	public static final FileItemCreator CREATOR = new FileItemCreator();
	private String path;
	public FileItemCreator fromCursor(Cursor cursor) {
		FileItemCreator fileItem = new FileItemCreator();
		fileItem.path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
		return fileItem;
    }
	
	public File getFile() {
		// A null or empty path gives null instead of a File.
		if(TextUtils.isEmpty(path)) {
			return null;
		}else {
			return new File(path);
		}
	}

	@Override
	public Object createFormCursor(Cursor cursor) {
		return fromCursor(cursor);
	}
}
