/*
 * Gson model for the reply to a backup submission, whose "notexist" array becomes failedList, the
 * entries AppBackupJob counts as failed.
 */
package com.baidu.netdisA.backup.appbackup.network.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppBackupResponse extends BaseResponse {

	private static final String TAG = "AppBackupResponse";
	
	@SerializedName("notexist")
	public ArrayList<AppPackageEntry> failedList;
}
