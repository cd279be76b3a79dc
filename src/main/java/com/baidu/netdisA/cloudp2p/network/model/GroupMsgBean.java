/*
 * Represents one group message: ids, status, time, text, sender, avatar and shared files, plus
 * rich text, a message type and a template. The parcel carries nine of these fields.
 * mRichTextBean, mMsgType and systemMsgContent are not written or read, so they come back null or
 * 0 after unparcelling. Read and write order must match field by field.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupMsgBean implements Parcelable {
	private static final String TAG = "GroupMsgBean";
	@SerializedName("msg_id")
	public long mMsgId;

	@SerializedName("group_id")
	public long mGroupId;

	@SerializedName("msg_status")
	public int mMsgStatus;

	@SerializedName("msg_ctime")
	public long mMsgCTime;
	
	@SerializedName("msg_content")
	public String mMsgContent;
	
	@SerializedName("uname")
	public String mUName;

	@SerializedName("uk")
	public long mUK;
	
	@SerializedName("rich_text")
	public MsgRichTextBean mRichTextBean;
	
	@SerializedName("avatar_url")
	public String mAvatarUrl;
	
	@SerializedName("file_list")
	public ArrayList<ShareFileInfoBean> mShareFiles;

	@SerializedName("msg_type")
	public long mMsgType;
	
	@SerializedName("msg_tpl")
	public MsgTargetsBean systemMsgContent;
	
	
	public GroupMsgBean() {
		
	}
	
	/**
	 * Parameters come in the order groupId, msgId, lastTime. For example, new GroupMsgBean(7, 42,
	 * 1000) sets mGroupId=7, mMsgId=42 and mMsgCTime=1000, and leaves every other field at its
	 * default.
	 */
	public GroupMsgBean(long groupId, long msgId, long lastTime) {
		mMsgId = msgId;
		mGroupId = groupId;
		mMsgCTime = lastTime;
	}
	
	public GroupMsgBean(Parcel in) {
		mMsgId = in.readLong();
		mGroupId = in.readLong();
		mMsgStatus = in.readInt();
		mMsgCTime = in.readLong();
		mMsgContent = in.readString();
		mUName = in.readString();
		mUK = in.readLong();
		mAvatarUrl = in.readString();
		mShareFiles = in.readArrayList(ShareFileInfoBean.class.getClassLoader());
		
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	
	/**
	 * Returns the raw mMsgContent, and writeToParcel uses it for the content slot.
	 */
	public String getMsg() {
		return mMsgContent;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeLong(mMsgId);
		dest.writeLong(mGroupId);
		dest.writeInt(mMsgStatus);
		dest.writeLong(mMsgCTime);
		dest.writeString(getMsg());
		dest.writeString(mUName);
		dest.writeLong(mUK);
		dest.writeString(mAvatarUrl);
		// The file list is written last, to match the last read in the Parcel constructor.
		dest.writeList(mShareFiles);
		
	}

	public static final Parcelable.Creator<GroupMsgBean> CREATOR = new GroupMsgBeanCreator();
}
