/*
 * Maps a tag-deletion reply from JSON through Gson. It carries limits, separate tag and message
 * error codes, and a list of per-record failures, and it is Parcelable. The Parcel constructor and
 * writeToParcel share one sequence. Both put mMsgLimit before mTagLimit and mMsgErrCode before
 * mTagErrCode, which differs from the order the fields are declared in.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeleteTagResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = "DeleteTagResponse";
    
    @SerializedName("timestamp")
    public long mTimeStamp;

    @SerializedName("tag_limit")
    public int mTagLimit;

    @SerializedName("msg_limit")
    public int mMsgLimit;

    @SerializedName("tag_errno")
    public int mTagErrCode;

    @SerializedName("msg_errno")
    public int mMsgErrCode;

    @SerializedName("records")
    public ArrayList<TagDeleteFailInfoBean> mRecords;

    public DeleteTagResponse() {
    }

    public DeleteTagResponse(Parcel in) {
        errno = in.readInt();
        mTimeStamp = in.readLong();
        mMsgLimit = in.readInt();
        mTagLimit = in.readInt();
        mMsgErrCode = in.readInt();
        mTagErrCode = in.readInt();
        // The list entries are rebuilt with TagDeleteFailInfoBean's class loader. The list must be
        // read last because writeToParcel writes it last.
        mRecords = in.readArrayList(TagDeleteFailInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only for errno 2146 or 2147; every other value, success included, returns false.
     */
    public boolean isOverLimit() {
        return errno == 2146 || errno == 2147;
    }

    @Override
    public String toString() {
        return "DeleteTagResponse [errno=" + errno + ", timestamp=" + mTimeStamp + "]";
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

    public static final Parcelable.Creator<DeleteTagResponse> CREATOR = new DeleteTagResponseCreator();

}
