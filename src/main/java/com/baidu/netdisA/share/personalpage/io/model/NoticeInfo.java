/*
 * One notice entry from the notice list, parsed by Gson and passed on as a Parcelable. Five plain
 * fields and an attachment object travel through the Parcel. writeToParcel and the Parcel
 * constructor handle them in the same order, with the attachment last as a nested Parcelable.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.io.model.filesystem.NoticePushMessageListAttachInfo;
import com.google.gson.annotations.SerializedName;

public class NoticeInfo  implements Parcelable {
    private static final String TAG = "NoticeInfo";

    /**
     * Taken from "notice_id". status, date and type use their own field names as JSON keys, as
     * does fromName's sibling attach1.
     */
    @SerializedName("notice_id")
    public String id;

    public int status;

    public long date;

    public int type;

    @SerializedName("from_name")
    public String fromName;

    /**
     * Nested attachment that Gson fills from the JSON key "attach1". It must itself be Parcelable,
     * because writeToParcel stores it with writeParcelable.
     */
    public NoticePushMessageListAttachInfo attach1;

    public NoticeInfo() {
    }

    public NoticeInfo(Parcel in) {
        this.id = in.readString();
        this.status = in.readInt();
        this.date = in.readLong();
        this.type = in.readInt();
        this.fromName = in.readString();
        // Uses the attach class loader so the nested Parcelable class can be resolved.
        // writeParcelable stores a null attach1 so that it reads back as null.
        this.attach1 = in.readParcelable(NoticePushMessageListAttachInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "NoticeInfo [id=" + id + ", status=" + status + ", date="
                + date + ", type=" + type + ", fromName=" + fromName
                + ", attach1=" + attach1 + "]";
    }

    /**
     * 实现Parcelable接口必须要实现的方法 Parcel序列化写入过程
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.status);
        dest.writeLong(this.date);
        dest.writeInt(this.type);
        dest.writeString(this.fromName);
        // writeParcelable stores the attachment's class name along with its data. That is why the
        // constructor reads it back with readParcelable and a class loader.
        dest.writeParcelable(this.attach1, flags);
    }

    /**
     * 为了实现Parcelable协议，自定义类必须要声明一个名字 CREATOR的公有静态成员，必须实现Parcelable.Creator接口，
     * 不然在AIDL在IPC中解析自定义类会抛出CLASSNOTFOUND的异常。所以自定义事件类要向正常使用，需要实现如下步骤
     */
    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel source) {
            return new NoticeInfo(source);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };
}
