/*
 * Gson target for a group's shared-file page: a timestamp, a has_more flag and ShareFileInfoBean
 * records. It is not Parcelable.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetGroupShareFileResponse extends CloudP2PResponse {
	private static final String TAG = "GetGroupShareFileResponse";
	public long timestamp;
	
	@SerializedName("has_more")
	public int mHasMore;
	
	@SerializedName("records")
	public ArrayList<ShareFileInfoBean> mShareFiles;
}
