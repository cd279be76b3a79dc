/*
 * Models the group-info reply and lets it move between Android components as a Parcelable. Gson
 * fills mTimeStamp and the mGroupInfo records. writeToParcel and the Parcel constructor must keep
 * the same order: errno, then timestamp, then the list.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.content.ContentProviderOperation;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetGroupInfoResponse extends CloudP2PResponse implements
		Parcelable {
	private static final String TAG = "GetGroupInfoResponse";

	@SerializedName("timestamp")
	public int mTimeStamp;

	@SerializedName("records")
	public ArrayList<GroupInfoBean> mGroupInfo;
	/**
	 * Neither writeToParcel nor the Parcel constructor touches this list, so its value does not
	 * survive parcelling.
	 */
	public ArrayList<ContentProviderOperation> mGroupInfoContentProviderOperation;

	public GetGroupInfoResponse() {
	}

	/**
	 * The order of reads mirrors writeToParcel. The class loader lets each list element be rebuilt
	 * as a GroupInfoBean.
	 */
	public GetGroupInfoResponse(Parcel in) {
		errno = in.readInt();
		mTimeStamp = in.readInt();
		mGroupInfo = in.readArrayList(GroupInfoBean.class.getClassLoader());
	}

	public static final Parcelable.Creator<GetGroupInfoResponse> CREATOR = new GetGroupInfoResponseCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(errno);
		dest.writeInt(mTimeStamp);
		dest.writeList(mGroupInfo);
	}

	@Override
	public String toString() {
		// Shows only errno and the timestamp. The records list is left out.
		StringBuilder sb = new StringBuilder();
		sb.append("GetGroupInfoResponse [errno=");
		sb.append(errno);
		sb.append(", timestamp=");
		sb.append(mTimeStamp);
		sb.append("]");
		return sb.toString();
	}
}
