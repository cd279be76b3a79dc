/*
 * Gson target for new-follow messages: a list of NewFollowMsgBean records under the key "records".
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetNewFollowMsgResponse extends CloudP2PResponse {
	private static final String TAG = "GetNewFollowMsgResponse";
	
	@SerializedName("records")
	public ArrayList<NewFollowMsgBean> mRecords;
}
