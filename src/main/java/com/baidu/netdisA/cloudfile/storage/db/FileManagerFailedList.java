/*
 * Builds the URI cloudfiles/file_manager_failed_list, whose last segment matches the failed-list
 * table name, with the caller's bduss added as an encoded query parameter.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class FileManagerFailedList implements BaseColumns {

	private static final Uri failedListUri = CloudFileContract.baseUri.buildUpon().appendPath("file_manager_failed_list").build();

	public static Uri buildFailedListUri(String bduss) {
		return failedListUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
	}

}
