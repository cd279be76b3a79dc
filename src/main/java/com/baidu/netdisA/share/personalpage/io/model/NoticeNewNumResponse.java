/*
 * Reply holding two counts, parsed by Gson and also Parcelable so it can be passed between
 * components. JSON "data" fills newMessageCount and "fr_num" fills newFansCount. writeToParcel and
 * the Parcel constructor carry just these two ints, with the message count first.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Class  消息中心的通知的总数Response
 *
 */
public class NoticeNewNumResponse extends BaseResponse implements Parcelable {

    private static final String TAG = "NoticeNewNumResponse";

    /**
     * 未读消息数
     */
    @SerializedName("data")
    public int newMessageCount;

    /**
     * 新粉丝数
     */
    @SerializedName("fr_num")
    public int newFansCount;

    public NoticeNewNumResponse() {
    }

    /**
     * Reads the message count, then the fans count. For example, a response parsed from
     * {"data":3,"fr_num":1} is written as 3 then 1 and read back into the same two fields.
     */
    public NoticeNewNumResponse(Parcel in) {
        this.newMessageCount = in.readInt();
        this.newFansCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "NoticeNewNumResponse [errno=" + errno
                + ", newMessageCount=" + newMessageCount
                + ", newFansCount=" + newFansCount + "]";
    }

    /**
     * 实现Parcelable接口必须要实现的方法 Parcel序列化写入过程
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor's reads; writing the fans count first would swap
        // the two numbers on the receiving side.
        dest.writeInt(this.newMessageCount);
        dest.writeInt(this.newFansCount);
    }

    /**
     * 为了实现Parcelable协议，自定义类必须要声明一个名字 CREATOR的公有静态成员，必须实现Parcelable.Creator接口，
     * 不然在AIDL在IPC中解析自定义类会抛出CLASSNOTFOUND的异常。所以自定义事件类要向正常使用，需要实现如下步骤
     */
    public static final Parcelable.Creator<NoticeNewNumResponse> CREATOR = new Parcelable.Creator<NoticeNewNumResponse>() {
        @Override
        public NoticeNewNumResponse createFromParcel(Parcel source) {
            return new NoticeNewNumResponse(source);
        }

        @Override
        public NoticeNewNumResponse[] newArray(int size) {
            return new NoticeNewNumResponse[size];
        }
    };
}
