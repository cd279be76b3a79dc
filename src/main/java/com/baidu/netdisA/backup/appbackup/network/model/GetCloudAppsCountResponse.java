/*
 * Gson reply carrying only the number of apps stored in the cloud, under the JSON key "count".
 */
package com.baidu.netdisA.backup.appbackup.network.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class GetCloudAppsCountResponse extends BaseResponse {

	private static final String TAG = "GetCloudAppsCountResponse";

	@SerializedName("count")
	public int count;
}
