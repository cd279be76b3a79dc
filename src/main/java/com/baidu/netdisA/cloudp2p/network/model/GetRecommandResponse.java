/*
 * Models a recommendation reply made of a has_more flag and a RecommandInfoBean list. Parcelling
 * carries errno, has_more and the list, in that order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetRecommandResponse extends CloudP2PResponse implements Parcelable{
	private static final String TAG = "GetRecommandResponse";
	
	@SerializedName("has_more")
	public int mHasMore;
	
	@SerializedName("records")
	public ArrayList<RecommandInfoBean> mRecords;
	
	public GetRecommandResponse() {
	}
	
	public GetRecommandResponse(Parcel in) {
		errno = in.readInt();
		mHasMore = in.readInt();
		// Reads in the same order writeToParcel writes. The RecommandInfoBean class loader
		// resolves the list elements.
		mRecords = in.readArrayList(RecommandInfoBean.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(errno);
		dest.writeInt(mHasMore);
		dest.writeList(mRecords);
	}

	public static final Parcelable.Creator<GetRecommandResponse> CREATOR = new GetRecommandResponseCreator();
	
	@Override
	public String toString() {
		// Shows errno only; has_more and the records are left out.
		StringBuilder sb = new StringBuilder();
		sb.append("GetRecommandResponse [errno=");
		sb.append(errno);
		sb.append("]");
		return sb.toString();
	}
}
