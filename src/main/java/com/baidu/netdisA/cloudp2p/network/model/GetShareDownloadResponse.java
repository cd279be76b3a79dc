/*
 * Gson target for a share-download reply: a ShareDownloadBean list under "list" and the server
 * time.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetShareDownloadResponse extends CloudP2PResponse {
    private static final String TAG = "GetShareDownloadResponse";
    @SerializedName("list")
    public ArrayList<ShareDownloadBean> mDownloadList;
    @SerializedName("server_time")
    public long mServerTime;
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetShareDownloadResponse [errno=");
        // String concatenation turns a null list into the text "null", so this line does not throw
        // for a missing list.
        sb.append(errno + " mServerTime:" + mServerTime);
        sb.append(" list:+" + mDownloadList + "]");
        return sb.toString();
    }
    
}
