/*
 * Gson model of the JSON reply that onComplete receives when an upload finishes. When the nested
 * info object is present, its values replace the top-level ones. If errno is -8 or fsid is still
 * 0, the same object is filled from the local cloud-file table instead, and the result is handed
 * to the provider as the created file.
 */
package com.baidu.netdisA.cloudp2p.uploads;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public class CreateFileRes implements Parcelable {
    private static final String TAG = "CreateFileRes";
    @SerializedName("errno")
    public int errno;
    @SerializedName("isdir")
    public int isdir;
    @SerializedName("md5")
    public String md5;

    @SerializedName("server_filename")
    public String filename;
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
    @SerializedName("name")
    public String name;

    @SerializedName("request_id")
    public long requestId;
    @SerializedName("return_type")
    public int returnType;
    
    @SerializedName("info")
    public FileInfo info;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * When debug is enabled, this walks every public field by reflection and builds name=value
     * text for each one. A field that cannot be read is skipped.
     */
    public void dump() {
        if (DebugConfig.isEnabled()) {
            for (Field f : CreateFileRes.class.getFields()) {
                try {
                    f.setAccessible(true);
                    new StringBuilder(f.getName()).append("=")
                            .append(f.get(this));
                    
                } catch (Exception e) {
                }
            }
        }
    }
}
