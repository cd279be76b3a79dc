/*
 * Models a group share-list reply whose payload is one GroupShareInfoListBean. As a Parcelable it
 * carries only errno followed by that nested object.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetGroupShareListResponse extends CloudP2PResponse implements Parcelable{
	private static final String TAG = "GetGroupShareListResponse";
	
	@SerializedName("records")
	public GroupShareInfoListBean mRecords;
	
	public GetGroupShareListResponse() {
	}
	
	public GetGroupShareListResponse(Parcel in) {
		errno = in.readInt();
		// Must stay in step with writeToParcel: errno first, then the nested Parcelable, read with
		// its own class loader.
		mRecords = in.readParcelable(GroupShareInfoListBean.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(errno);
		// The nested object is written with flags 0, whatever flag the caller passed in.
		dest.writeParcelable(mRecords, 0);
	}

	public static final Parcelable.Creator<GetGroupShareListResponse> CREATOR = new GetGroupShareListResponseCreator();
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("GetGroupShareListResponse [errno=");
		sb.append(errno);
		sb.append("]");
		return sb.toString();
	}
}
