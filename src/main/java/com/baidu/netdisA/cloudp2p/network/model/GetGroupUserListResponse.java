/*
 * Models a group member list with a long timestamp, a count and GroupUserInfoBean records. The
 * parcel holds errno, the timestamp as a long and the list, in that order. The long matters:
 * reading it back with readInt would misalign every later value.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetGroupUserListResponse extends CloudP2PResponse implements
		Parcelable {
	private static final String TAG = "GetGroupUserListResponse";

	@SerializedName("timestamp")
	public long mTimeStamp;
	
	/**
	 * This count is filled from JSON only. writeToParcel does not write it, so after unparcelling
	 * it is 0.
	 */
	@SerializedName("count")
	public int mCount;
	
	@SerializedName("records")
	public ArrayList<GroupUserInfoBean> mGroupUserList;
	
	public GetGroupUserListResponse() {
	}

	public GetGroupUserListResponse(Parcel in) {
		errno = in.readInt();
		mTimeStamp = in.readLong();
		// readArrayList needs the GroupUserInfoBean class loader so the list elements can be
		// recreated.
		mGroupUserList = in.readArrayList(GroupUserInfoBean.class.getClassLoader());
	}

	public static final Parcelable.Creator<GetGroupUserListResponse> CREATOR = new GetGroupUserListResponseCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(errno);
		dest.writeLong(mTimeStamp);
		dest.writeList(mGroupUserList);
	}

	@Override
	public String toString() {
		// Shows only errno and the timestamp; neither the count nor the list is included.
		StringBuilder sb = new StringBuilder();
		sb.append("GetGroupUserListResponse [errno=");
		sb.append(errno);
		sb.append(", timestamp=");
		sb.append(mTimeStamp);
		sb.append("]");
		return sb.toString();
	}

}
