/*
 * Reply to a share send, carrying a creation time and a list of message ids along with captcha
 * fields, read by Gson and Parcelable. The Parcel holds errno followed by img, vcode, raw_ans and
 * errno_captcha, in that order, in both the constructor and writeToParcel. toString builds a short
 * log line from the first message id and the non-null captcha strings.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SendMsgShareResponse extends CloudP2PResponse implements Parcelable {

    private static final int NEED_VCODE = -19;

    private static final String TAG = SendMsgShareResponse.class
            .getSimpleName();
    
    @SerializedName("ctime")
    public long mCTime;
    
    @SerializedName("arr_msg_id")
    public ArrayList<Long> mMsgIdList;
    
    @SerializedName("img")
    public String mImg;
    
    @SerializedName("vcode")
    public String mVCode;
    
    @SerializedName("raw_ans")
    public String mRawAns;
    
    @SerializedName("errno_captcha")
    public int mErrNoCaptcha;
    
    public SendMsgShareResponse() {
        
    }

    // Parcelable CREATOR
    public static final Parcelable.Creator<SendMsgShareResponse> CREATOR = new SendMsgShareResponseCreator();

    /**
     * Reads errno and then the four captcha fields in the order writeToParcel writes them.
     */
    public SendMsgShareResponse(Parcel source) {
        errno = source.readInt();
        mImg = source.readString();
        mVCode = source.readString();
        mRawAns = source.readString();
        mErrNoCaptcha = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Same rule as the search reply: true only when errno equals -19, without regard to
     * mErrNoCaptcha.
     */
    public boolean needVcode() {
        return errno == NEED_VCODE;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only the first message id is shown; for ids [42, 43] this gives "mMsgIdList id=42, ",
        // and a null or empty list prints null in its place.
        sb.append("SendMsgShareResponse [mMsgIdList id=")
            .append(mMsgIdList == null || mMsgIdList.isEmpty() ? null : mMsgIdList.get(0))
            .append(", ");
        // mImg and mVCode are added only when non-null, so a reply with neither and no ids prints
        // "SendMsgShareResponse [mMsgIdList id=null, ]".
        if (mImg != null) {
            sb.append("mImg=").append(mImg).append(", ");
        }
        if (mVCode != null) {
            sb.append("mVCode=").append(mVCode);
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeString(mImg);
        dest.writeString(mVCode);
        dest.writeString(mRawAns);
        dest.writeInt(mErrNoCaptcha);
    }

}
