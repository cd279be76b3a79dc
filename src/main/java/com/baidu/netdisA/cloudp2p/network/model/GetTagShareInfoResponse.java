/*
 * Gson target for tag share info: a long timestamp and one TagMsgPageBean under "records".
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

public class GetTagShareInfoResponse extends CloudP2PResponse {
	private static final String TAG = "GetTagShareInfoResponse";
	@SerializedName("timestamp")
	public long mTimestamp;
	
	@SerializedName("records")
	public TagMsgPageBean mTagShareInfo;
	

}
