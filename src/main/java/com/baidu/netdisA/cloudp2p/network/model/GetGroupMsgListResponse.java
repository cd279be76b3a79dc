/*
 * Models a page of group messages with its timestamp, has_more flag and one nested
 * GroupMsgRecordsBean. Parcelling writes errno, timestamp, has_more and then the nested records,
 * and the Parcel constructor reads them back in the same order. A field added on one side must be
 * added at the same position on the other.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetGroupMsgListResponse extends CloudP2PResponse implements Parcelable{
	private static final String TAG = "GetGroupMsgListResponse";
	
	@SerializedName("timestamp")
	public int mTimeStamp;
	
	@SerializedName("has_more")
	public int mHasMore;
	
	@SerializedName("records")
	public GroupMsgRecordsBean mRecords;
	
	public GetGroupMsgListResponse() {
	}
	
	public GetGroupMsgListResponse(Parcel in) {
		errno = in.readInt();
		mTimeStamp = in.readInt();
		mHasMore = in.readInt();
		// The GroupMsgRecordsBean class loader is passed so the nested Parcelable can be resolved
		// when the parcel is read.
		mRecords = in.readParcelable(GroupMsgRecordsBean.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(errno);
		dest.writeInt(mTimeStamp);
		dest.writeInt(mHasMore);
		// The nested records are written with flags 0, not with the flag passed into this method.
		dest.writeParcelable(mRecords, 0);
	}

	public static final Parcelable.Creator<GetGroupMsgListResponse> CREATOR = new GetGroupMsgListResponseCreator();
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("GetGroupMsgListResponse [errno=");
		sb.append(errno);
		sb.append(", timestamp=");
		sb.append(mTimeStamp);
		sb.append("]");
		return sb.toString();
	}
}
