/*
 * Reply to a system message send, extending CloudP2PResponse with one msg_id value that Gson
 * fills. Through a Parcel it travels as errno followed by the message id, and the Parcel
 * constructor reads the same int-then-long pair. toString prints only the id, for example
 * "SendSysMsgResponse [mMsgId id=7]".
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SendSysMsgResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = SendSysMsgResponse.class
            .getSimpleName();
    
    @SerializedName("msg_id")
    public long mMsgId;

    public SendSysMsgResponse() {
        
    }

    // Parcelable CREATOR
    public static final Parcelable.Creator<SendSysMsgResponse> CREATOR = new SendSysMsgResponseCreator();

    public SendSysMsgResponse(Parcel source) {
        errno = source.readInt();
        mMsgId = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SendSysMsgResponse [mMsgId id=")
            .append(mMsgId)
            .append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeLong(mMsgId);
    }

}
