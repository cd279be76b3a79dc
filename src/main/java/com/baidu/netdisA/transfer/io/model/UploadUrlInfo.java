/*
 * Describes one upload endpoint as a server string plus an optional host, filled by Gson from the
 * server and host keys or built directly.
 */
package com.baidu.netdisA.transfer.io.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class UploadUrlInfo {

    @SerializedName("server")
    public String server;

    @SerializedName("host")
    public String host;

    public UploadUrlInfo() {
    }

    public UploadUrlInfo(String server) {
        this(server, null);
    }

    public UploadUrlInfo(String server, @Nullable String host) {
        this.server = server;
        this.host = host;
    }

    @Override
    public String toString() {
        return "UploadUrlInfo{" +
                "server='" + server + '\'' +
                ", host='" + host + '\'' +
                '}';
    }
}
