/*
 * Holds one overdue-message record, which Gson fills from the JSON keys named in each
 * SerializedName, and carries it across components as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same field order and types: three longs, an int, three strings, an
 * int, then a string. GetVipOverdueInfoResponse embeds a list of these beans and unparcels them
 * through CREATOR.
 */
package com.baidu.netdisA.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetVipOverdueInfoBean implements Parcelable {
    @SerializedName("msg_id")
    public long msgId;
    @SerializedName("msg_ctime")
    public long msgCtime;
    @SerializedName("msg_mtime")
    public long msgMtime;
    @SerializedName("type")
    public int type;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("url")
    public String url;
    @SerializedName("status")
    public int status;
    @SerializedName("childType")
    public String childType;
    
    /**
     * Uses readLong for the three long fields and readInt for type and status. Any mismatch with
     * the write calls puts every later read out of step.
     */
    public GetVipOverdueInfoBean(Parcel source) {
        msgId = source.readLong();
        msgCtime = source.readLong();
        msgMtime = source.readLong();
        type = source.readInt();
        title = source.readString();
        content = source.readString();
        url = source.readString();
        status = source.readInt();
        childType = source.readString();
    }

    public static final Creator<GetVipOverdueInfoBean> CREATOR = new GetVipOverdueInfoBeanCreator();

    private static final String TAG = "VipOverdueInfoResponse";
    @Override
    public int describeContents() { 
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeLong(msgCtime);
        dest.writeLong(msgMtime);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeInt(status);
        dest.writeString(childType);
    }
}
