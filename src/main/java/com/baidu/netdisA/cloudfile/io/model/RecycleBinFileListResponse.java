/*
 * Gson-mapped reply for the recycle bin listing, holding the reply's timestamp and the returned
 * CloudFile entries.
 */
package com.baidu.netdisA.cloudfile.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * 回收站文件列表文件
 *
 */
public class RecycleBinFileListResponse extends BaseResponse {

	/**
	 * 时间戳
	 */
	@SerializedName("timestamp")
	public long timestamp;
	public CloudFile[] list;

	@Override
	public String toString() {
		// Arrays.toString prints "null" for an absent list; the timestamp is not printed.
		return "RecycleBinFileListResponse [list=" + Arrays.toString(list)
				+ "]";
	}
}
