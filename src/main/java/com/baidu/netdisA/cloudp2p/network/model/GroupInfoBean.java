/*
 * Describes one group's data: ids, name, description, announcement, type, status, creation time,
 * owner, avatar, photo entries and two counts. The Parcel constructor reads fourteen values in
 * exactly the order writeToParcel writes them, ending with mUserCount and then mMemberCount. Both
 * methods must change together.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupInfoBean implements Parcelable {
	private static final String TAG = "GroupInfoBean";

	@SerializedName("member_count")
	public int mMemberCount = 50;

	@SerializedName("gid")
	public long mGroupId;

	@SerializedName("name")
	public String mGroupName;

	@SerializedName("gdesc")
	public String mGroupDesc;
	
	@SerializedName("announce")
	public String mAnnounce;
	
	@SerializedName("type")
	public String mType;
	
	@SerializedName("status")
	public String mStatus;
	
	@SerializedName("ctime")
	public String mCTime;
	
	@SerializedName("uname")
	public String mUName;
	
	@SerializedName("uk")
	public long mUK;
	
	@SerializedName("gtype")
	public long mGroupType;
	
	@SerializedName("avatar_url")
	public String mAvatarUrl;
	
	@SerializedName("photoinfo")
	public ArrayList<GroupPhotoInfoBean> mPhotoInfo;
	
	@SerializedName("usercount")
	public int mUserCount;

	public GroupInfoBean(Parcel in) {
		mGroupId = in.readLong();
		mGroupName = in.readString();
		mGroupDesc = in.readString();
		mAnnounce = in.readString();
		mType = in.readString();
		mStatus = in.readString();
		mCTime = in.readString();
		mUName = in.readString();
		mUK = in.readLong();
		mGroupType = in.readLong();
		mAvatarUrl = in.readString();
		// The GroupPhotoInfoBean class loader is passed so each photo entry is recreated as that
		// type.
		mPhotoInfo = in.readArrayList(GroupPhotoInfoBean.class.getClassLoader());
		mUserCount = in.readInt();
		// Read last, matching the final writeInt in writeToParcel.
		mMemberCount = in.readInt();
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeLong(mGroupId);
		dest.writeString(mGroupName);
		dest.writeString(mGroupDesc);
		dest.writeString(mAnnounce);
		dest.writeString(mType);
		dest.writeString(mStatus);
		dest.writeString(mCTime);
		dest.writeString(mUName);
		dest.writeLong(mUK);
		dest.writeLong(mGroupType);
		dest.writeString(mAvatarUrl);
		dest.writeList(mPhotoInfo);
		dest.writeInt(mUserCount);
		dest.writeInt(mMemberCount);

	}

	public static final Parcelable.Creator<GroupInfoBean> CREATOR = new GroupInfoBeanCreator();
}
