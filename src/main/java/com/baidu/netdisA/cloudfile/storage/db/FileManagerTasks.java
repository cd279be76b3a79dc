/*
 * Builds per-task URIs cloudfiles/filemanager_tasks/taskId with an encoded bduss query.
 * Uri.Builder keeps the path before the query even though the id is appended last, and
 * getTaskIdFromUri reads the id back as a string.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class FileManagerTasks implements BaseColumns {

	private static final Uri tasksUri = CloudFileContract.baseUri.buildUpon().appendPath("filemanager_tasks").build();

	public static Uri buildTaskUri(String bduss, long taskId) {
		return tasksUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).appendPath(
				String.valueOf(taskId)).build();
	}

	/**
	 * 路径段依次为 cloudfiles / filemanager_tasks / taskId，取第三段
	 */
	static String getTaskIdFromUri(Uri uri) {

		return uri.getPathSegments().get(2);

	}
}
