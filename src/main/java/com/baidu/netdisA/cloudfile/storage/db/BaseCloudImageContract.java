/*
 * Defines the cloud image content authority (the application package name plus .cloud_image), its
 * content URI, and a projection that selects only fs_id, so that column sits at cursor index 0.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.net.Uri;

import com.baidu.netdisA.base.storage.db.BaseContract;
import com.baidu.netdisA.kernel.AppBuildInfo;

public class BaseCloudImageContract implements BaseContract {

	public static final String authority = AppBuildInfo.packageName + ".cloud_image";
	public static final Uri contentUri = Uri.parse("content://" + BaseCloudImageContract.authority);

	public interface FsidQuery {
		String[] PROJECTION = { "fs_id", };
	}

	public interface BaseCloudImageColumns {

	}
}
