/*
 * Response whose records and timestamp are filled by Gson from the "records" key and the timestamp
 * field name.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

public class BatchListMsgFilesResponse extends CloudP2PResponse {

    @SerializedName("records")
    public ShareFileMsgs records;

    public long timestamp;

}
