/*
 * Describes one pushed notice entry: its id, status, date, type, the sender name taken from
 * from_name, and an attachment object. As a Parcelable it writes these six fields, and the Parcel
 * constructor reads them back in the same order, so both must change together.
 */
package com.baidu.netdisA.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NoticePushMessageListInfo implements Parcelable{

    @SerializedName("notice_id")
    public String noticeId;
    public int status;
    public long date;
    public int type;
    @SerializedName("from_name")
    public String name;
    public NoticePushMessageListAttachInfo attach1;

    private static final String TAG = "NoticePushMessageListInfo";

    public NoticePushMessageListInfo(Parcel p) {
        noticeId = p.readString();
        status = p.readInt();
        date = p.readLong();
        type = p.readInt();
        name = p.readString();
        // The attachment is read through its own class's loader. An attachment written as null
        // reads back as null.
        attach1 = p.readParcelable(NoticePushMessageListAttachInfo.class.getClassLoader());
    }

    public NoticePushMessageListInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeString(noticeId);
        p.writeInt(status);
        p.writeLong(date);
        p.writeInt(type);
        p.writeString(name);
        // Flags are passed as 0 rather than the incoming i, so the caller's flags do not reach the
        // attachment.
        p.writeParcelable(attach1, 0);
    }

    public static final Parcelable.Creator<NoticePushMessageListInfo> CREATOR = new Creator<NoticePushMessageListInfo>() {

        @Override
        public NoticePushMessageListInfo createFromParcel(Parcel p) {
            return new NoticePushMessageListInfo(p);
        }

        @Override
        public NoticePushMessageListInfo[] newArray(int size) {
            return new NoticePushMessageListInfo[size];
        }
    };

}
