/*
 * Models a user-info reply holding a list of UserInfoBean records. The parcel carries errno and
 * then the list.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetUserInfoResponse extends CloudP2PResponse implements Parcelable {
	private static final String TAG = "GetUserInfoResponse";
	
	@SerializedName("records")
	public ArrayList<UserInfoBean> mRecords;
	
	public GetUserInfoResponse() {
	}

	public GetUserInfoResponse(Parcel in) {
		errno = in.readInt();
		// The UserInfoBean class loader lets readArrayList recreate each element from the list
		// written by writeToParcel.
		mRecords = in.readArrayList(UserInfoBean.class.getClassLoader());
	}

	public static final Parcelable.Creator<GetUserInfoResponse> CREATOR = new GetUserInfoResponseCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(errno);
		dest.writeList(mRecords);
	}

	@Override
	public String toString() {
		// Shows errno only; the user records are not printed.
		StringBuilder sb = new StringBuilder();
		sb.append("GetUserInfoResponse [errno=");
		sb.append(errno);
		sb.append("]");
		return sb.toString();
	}

}
