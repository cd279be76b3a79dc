/*
 * Holds the server reply to a group-creation call: the group id, name, member count and timestamp,
 * plus the img, vcode, link, raw_ans and errno_captcha fields. errno and mRequestId come from
 * CloudP2PResponse and are parceled first, followed by the remaining fields in a fixed order that
 * the Parcel constructor repeats. mGroupInfo and mGroupInfoContentProviderOperation are not
 * written to the parcel, so they are null after unparceling.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.content.ContentProviderOperation;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpecialCreateGroupResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = "SpecialCreateGroupResponse";
 
    public static final Parcelable.Creator<SpecialCreateGroupResponse> CREATOR = new SpecialCreateGroupResponseCreator();
   
    @SerializedName("gid")
    public long mGroupId;
    
    @SerializedName("groupname")
    public String mGroupName;
    
    @SerializedName("membercount")
    public int mMemberCount;
    
    @SerializedName("groupinfo")
    public ArrayList<GroupInfoBean> mGroupInfo;
    
    @SerializedName("timestamp")
    public long mTimeStamp;
    
    public ArrayList<ContentProviderOperation> mGroupInfoContentProviderOperation;
   
    @SerializedName("img")
    public String mImg;
    
    @SerializedName("vcode")
    public String mVCode;
    
    @SerializedName("link")
    public String mLink;

    @SerializedName("errno_captcha")
    public int mErrNoCaptcha;

    @SerializedName("raw_ans")
    public String mRawAns;
    
    public SpecialCreateGroupResponse() {}

    /**
     * Reads in the exact order writeToParcel writes. A new field must take the same position in
     * both methods.
     */
    public SpecialCreateGroupResponse(Parcel in)
    {
        errno = in.readInt();
        mRequestId = in.readLong();
        mGroupId = in.readLong();
        mGroupName = in.readString();
        mMemberCount = in.readInt();
        mTimeStamp = in.readLong();
        mImg = in.readString();
        mVCode = in.readString();
        mLink = in.readString();
        mRawAns = in.readString();
        mErrNoCaptcha = in.readInt();
    }
    
    private static final int NEED_VCODE = -19;
    /**
     * True only when errno equals NEED_VCODE (-19). Any other code, including 0, gives false.
     */
    public boolean needVcode() {
        return (errno == NEED_VCODE);
    }

    private static final int EXCEED_MEMBERLIMIT = -60;
    /**
     * Same check, against EXCEED_MEMBERLIMIT (-60).
     */
    public boolean isExceedMemberLimit() {
        return (errno == EXCEED_MEMBERLIMIT);
    }

    @Override
    public String toString() {
        // Includes only errno, the group id and the timestamp. The other fields do not appear in
        // the output.
        return "SpecialCreateGroupResponse [errno=" + errno + ", group_id="
                + mGroupId + ", timestamp=" + mTimeStamp + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(errno);
        dest.writeLong(mRequestId);
        dest.writeLong(mGroupId);
        dest.writeString(mGroupName);
        dest.writeInt(mMemberCount);
        dest.writeLong(mTimeStamp);
        dest.writeString(mImg);
        dest.writeString(mVCode);
        dest.writeString(mLink);
        dest.writeString(mRawAns);
        dest.writeInt(mErrNoCaptcha);
    }


    @Override
    public int describeContents()
    {
        return 0;
    }
    
    

}
