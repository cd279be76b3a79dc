/*
 * Gson model of the nested info object in the upload reply. When it is present, onComplete copies
 * each field onto CreateFileRes and derives filename from path.
 */
package com.baidu.netdisA.cloudp2p.uploads;

import com.google.gson.annotations.SerializedName;

class FileInfo {

    @SerializedName("isdir")
    public int isdir;
    @SerializedName("md5")
    public String md5;

    @SerializedName("fs_id")
    public long fsid;
    @SerializedName("size")
    public long size;
    @SerializedName("ctime")
    public long ctime;
    @SerializedName("mtime")
    public long mtime;
    @SerializedName("category")
    public int category;
    @SerializedName("path")
    public String path;
}
