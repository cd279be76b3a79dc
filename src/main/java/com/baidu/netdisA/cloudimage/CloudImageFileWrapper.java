/*
 * Acts as a factory that builds FileWrapper objects for cloud images from database cursor rows,
 * reading fixed column positions; the shared FACTORY instance is what the image preview list
 * passes to its cursor wrapper.
 */
package com.baidu.netdisA.cloudimage;

import android.database.Cursor;

import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.file.FileUtils;

public class CloudImageFileWrapper extends FileWrapper {
	
	@SuppressWarnings("unused")
	private static final String TAG = "CloudImageFileWraper";
	public static final CloudImageFileWrapper FACTORY = new CloudImageFileWrapper();
	
	@Override
	public FileWrapper createFormCursor(Cursor cursor) {
		// The column indexes are positional, so they must match the query's column order.
		String fsId = cursor.getString(14);
		long size = cursor.getLong(18);
		String path = cursor.getString(17);
		String md5 = cursor.getString(12);
		String fileName = cursor.getString(1);

		final FileWrapper wrapper = new FileWrapper(fsId, 0, size,
				path, md5, fileName);

		final String parentPath = FileUtils.getMiddlePath(path);
		wrapper.setParentPath(parentPath);
		wrapper.setCategory(3);

		return wrapper;
	}
	
}
