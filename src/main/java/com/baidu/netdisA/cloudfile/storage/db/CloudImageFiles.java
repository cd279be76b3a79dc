/*
 * Builds the cloud_image_files URI under the cloud image authority and, for an account, adds its
 * bduss, pre-encoded with Uri.encode, as a query parameter.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.net.Uri;

public class CloudImageFiles {

	public static final Uri cloudImageFilesUri = BaseCloudImageContract.contentUri.buildUpon()
			.appendPath("cloud_image_files").build();

	public static Uri buildCloudImageFilesUri(String currentBduss) {
		return cloudImageFilesUri.buildUpon()
				.appendQueryParameter("bduss", Uri.encode(currentBduss)).build();
	}
}
