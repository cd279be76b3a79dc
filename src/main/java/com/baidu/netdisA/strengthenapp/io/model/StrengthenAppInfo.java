/*
 * Describes one app entry as the server sends it. Gson fills the fields from JSON, using the
 * SerializedName keys where given and the field names elsewhere. StrengthenAppParser reads one
 * entry alone, and StrengthenAppListResponse holds an array of them; the parsers copy their fields
 * into insert operations for the strengthen_app_list table. The Parcelable methods write and read
 * the twelve fields in one fixed order so the object can cross a Parcel.
 */
package com.baidu.netdisA.strengthenapp.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * StrengthenAppInfo
 */
public class StrengthenAppInfo extends BaseResponse implements Parcelable {

    private static final String TAG = "StrengthenAppInfo";

    @SerializedName("id")
    public int appId;

    public String title;

    public String desc;

    public String content;

    @SerializedName("url")
    public String downloadUrl;

    @SerializedName("logo_url")
    public String iconUrl;

    @SerializedName("package_name")
    public String packageName;

    /**
     * Kept as an int flag and copied unchanged into the is_recommend column, as isNew is into
     * is_new.
     */
    @SerializedName("is_recommend")
    public int isRecommend;

    @SerializedName("is_new")
    public int isNew;

    public int type;

    /**
     * Read as a float, but stored in the size column, which the table declares as TEXT.
     */
    public float size;

    @SerializedName("original_url")
    public String originalUrl;

    @Override
    public String toString() {
        return "StrengthenAppInfo [appId=" + appId + ", title=" + title + ", desc=" + desc
                + ", content=" + content + ", downloadUrl=" + downloadUrl + ", iconUrl=" + iconUrl
                + ", packageName=" + packageName + ", isRecommend=" + isRecommend + ", isNew="
                + isNew + "," + " type=" + type + ", size=" + size + ", originalUrl=" + originalUrl
                + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order is the wire format: appId, six strings, three ints, the float, then
        // originalUrl. The Parcel constructor reads in the same order, so moving one line on
        // either side misaligns every later field.
        dest.writeInt(appId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(content);
        dest.writeString(downloadUrl);
        dest.writeString(iconUrl);
        dest.writeString(packageName);
        dest.writeInt(isRecommend);
        dest.writeInt(isNew);
        dest.writeInt(type);
        dest.writeFloat(size);
        dest.writeString(originalUrl);
    }

    public static final Parcelable.Creator<StrengthenAppInfo> CREATOR =
            new StrengthenAppInfoCreator();

    /**
     * Gson builds instances through this no-arg constructor.
     */
    public StrengthenAppInfo() {
    }

    public StrengthenAppInfo(Parcel source) {

        appId = source.readInt();
        title = source.readString();
        desc = source.readString();
        content = source.readString();
        downloadUrl = source.readString();
        iconUrl = source.readString();
        packageName = source.readString();
        isRecommend = source.readInt();
        isNew = source.readInt();
        type = source.readInt();
        size = source.readFloat();
        originalUrl = source.readString();
    }
}
