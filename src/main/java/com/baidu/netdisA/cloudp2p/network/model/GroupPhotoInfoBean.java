/*
 * Describes one photo entry with a user id, a name and a photo string. It can only be built from a
 * Parcel. Parcelling writes these three values in the same order the constructor reads them.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupPhotoInfoBean implements Parcelable {
	private static final String TAG = "GroupPhotoInfoBean";
	
	@SerializedName("uk")
	public long mUK;
	
	@SerializedName("uname")
	public String mUName;
	
	@SerializedName("photo")
	public String mPhoto;
	
	public GroupPhotoInfoBean(Parcel in) {
		mUK = in.readLong();
		mUName = in.readString();
		mPhoto = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeLong(mUK);
		dest.writeString(mUName);
		dest.writeString(mPhoto);
		
	}

	public static final Parcelable.Creator<GroupPhotoInfoBean> CREATOR = new GroupPhotoInfoBeanCreator();
}
