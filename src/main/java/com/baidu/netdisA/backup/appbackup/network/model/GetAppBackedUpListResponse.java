/*
 * One page of the cloud backed-up app list: info holds this page's apps and count holds the total
 * across all pages, which both list jobs use to decide whether more pages remain.
 */
package com.baidu.netdisA.backup.appbackup.network.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetAppBackedUpListResponse extends BaseResponse {

	private static final String TAG = "GetBackedUpAppListResponse";
	
	@SerializedName("info")
	public ArrayList<AppRestoreInfo> appInfoList;

	@SerializedName("count")
	public int countAll;
}
