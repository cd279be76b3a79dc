/*
 * Describes one group message for a category view: group, message and sender ids, sender name and
 * avatar, time, status, type, a count and the shared files. It can only be built from a Parcel,
 * since no other constructor exists here. writeToParcel writes three longs, two strings, a long,
 * three ints and the file list, and the Parcel constructor reads the same sequence. Any change
 * must keep both sides aligned, or every later value is misread.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupCategoryInfoBean implements Parcelable {
	private static final String TAG = "GroupCategoryInfoBean";
	@SerializedName("groupid")
	public long mGroupId;
	
	@SerializedName("msg_id")
	public long mMsgId;
	
	@SerializedName("uk")
	public long mUK;
	
	@SerializedName("uname")
	public String mUname;
	
	
	@SerializedName("avatar_url")
	public String mAvatarurl;
	
	@SerializedName("msg_ctime")
	public long mMsgCTime;
	
	@SerializedName("msg_status")
	public int mMsgStatus;
	
	@SerializedName("msg_type")
	public int mMsgType;
	
	@SerializedName("count")
	public int mCount;
	
	@SerializedName("file_list")
	public ArrayList<ShareFileInfoBean> mShareFiles;
	
	public GroupCategoryInfoBean(Parcel in) {
		mGroupId = in.readLong();
		mMsgId = in.readLong();
		mUK = in.readLong();
		mUname = in.readString();
		mAvatarurl = in.readString();
		mMsgCTime = in.readLong();
		mMsgStatus = in.readInt();
		mMsgType = in.readInt();
		mCount = in.readInt();
		// The ShareFileInfoBean class loader is needed for the list elements. A list written as
		// null comes back as null.
		mShareFiles = in.readArrayList(ShareFileInfoBean.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeLong(mGroupId);
		dest.writeLong(mMsgId);
		dest.writeLong(mUK);
		dest.writeString(mUname);
		dest.writeString(mAvatarurl);
		dest.writeLong(mMsgCTime);
		dest.writeInt(mMsgStatus);
		dest.writeInt(mMsgType);
		dest.writeInt(mCount);
		// This list goes last, to match the final read in the Parcel constructor.
		dest.writeList(mShareFiles);
		
	}

	public static final Parcelable.Creator<GroupCategoryInfoBean> CREATOR = new GroupCategoryInfoBeanCreator();
}
