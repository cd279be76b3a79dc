/*
 * Result of moving items between tags. Besides the error code and timestamp it carries message and
 * tag limits, separate message and tag error codes, and a list of TagMoveFailInfoBean records.
 * Every field is parceled in a fixed order, and isOverLimit checks only the top-level code.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 移动标签返回类
 *
 */
public class MoveTagResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = "ModifyTagNameResponse";

    // 服务器时间戳
    @SerializedName("timestamp")
    public long mTimeStamp;

    @SerializedName("msg_limit")
    public int mMsgLimit;

    @SerializedName("tag_limit")
    public int mTagLimit;

    @SerializedName("msg_errno")
    public int mMsgErrCode;

    @SerializedName("tag_errno")
    public int mTagErrCode;

    @SerializedName("records")
    public ArrayList<TagMoveFailInfoBean> mRecords;

    public MoveTagResponse() {
    }

    /**
     * Order is int errno, long timestamp, four ints (message limit, tag limit, message error, tag
     * error), then the record list, exactly as writeToParcel writes it.
     */
    public MoveTagResponse(Parcel in) {
        errno = in.readInt();
        mTimeStamp = in.readLong();
        mMsgLimit = in.readInt();
        mTagLimit = in.readInt();
        mMsgErrCode = in.readInt();
        mTagErrCode = in.readInt();

        mRecords = in.readArrayList(TagMoveFailInfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MoveTagResponse> CREATOR = new MoveTagResponseCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeLong(mTimeStamp);
        dest.writeInt(mMsgLimit);
        dest.writeInt(mTagLimit);
        dest.writeInt(mMsgErrCode);
        dest.writeInt(mTagErrCode);

        dest.writeList(mRecords);


    }

    @Override
    public String toString() {
        return "ModifyTagNameResponse [errno=" + errno + ", timestamp=" + mTimeStamp + "]";
    }


    /**
     * True only when errno is 2146 or 2147: errno 2146 gives true and errno 0 gives false. The
     * separate message and tag error codes are not consulted.
     */
    public boolean isOverLimit() {
        if (errno == 2146 || errno == 2147) {
            return true;
        }
        return false;
    }

}
