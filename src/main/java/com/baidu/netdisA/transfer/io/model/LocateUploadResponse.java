/*
 * Gson target for an upload-location reply, holding the client IP, a list of UploadUrlInfo server
 * entries and an expire value, with a readable toString.
 */
package com.baidu.netdisA.transfer.io.model;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocateUploadResponse implements NoProguard {

    private static final String TAG = "LocateUploadResponse";

    @SerializedName("client_ip")
    public String                 clientIP;

    /**
     * Gson leaves this null when the JSON has no servers key, so callers must check it before
     * iterating.
     */
    @SerializedName("servers")
    public List<UploadUrlInfo>    servers;

    @SerializedName("expire")
    public int                    expire;

    @Override
    public String toString() {
        return "LocateUploadResponse{" +
                "clientIP='" + clientIP + '\'' +
                ", server=" + servers +
                ", expire=" + expire +
                '}';
    }
}
