/*
 * Models a people-category reply with an int timestamp and one nested PeopleCategoryRecordsBean.
 * Parcelling writes errno, then the timestamp, then the nested object, and the Parcel constructor
 * reads them back in that order. Both sides must change together.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetPeopleCategoryListResponse extends CloudP2PResponse implements Parcelable {
	private static final String TAG = "GetPeopleCategoryListResponse";
	
	@SerializedName("timestamp")
	public int mTimeStamp;
	
	@SerializedName("records")
	public PeopleCategoryRecordsBean mRecords;
	
	public GetPeopleCategoryListResponse() {
	}
	
	public GetPeopleCategoryListResponse(Parcel in) {
		errno = in.readInt();
		mTimeStamp = in.readInt();
		// The class loader of PeopleCategoryRecordsBean is required to rebuild the nested
		// Parcelable.
		mRecords = in.readParcelable(PeopleCategoryRecordsBean.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(errno);
		dest.writeInt(mTimeStamp);
		dest.writeParcelable(mRecords, 0);
	}

	public static final Parcelable.Creator<GetPeopleCategoryListResponse> CREATOR = new GetPeopleCategoryListResponseCreator();
	
	@Override
	public String toString() {
		// Shows errno and the timestamp but not the records.
		StringBuilder sb = new StringBuilder();
		sb.append("GetPeopleCategoryListResponse [errno=");
		sb.append(errno);
		sb.append(", timestamp=");
		sb.append(mTimeStamp);
		sb.append("]");
		return sb.toString();
	}
}
