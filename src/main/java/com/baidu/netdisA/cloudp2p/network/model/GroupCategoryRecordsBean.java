/*
 * Wraps a list of GroupCategoryInfoBean together with a has_more flag and a cursor string. It can
 * only be built from a Parcel. Parcelling writes has_more, then the cursor, then the list, and the
 * constructor reads them in the same order.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupCategoryRecordsBean implements Parcelable {
	private static final String TAG = "GroupCategoryRecordsBean";
	
	@SerializedName("has_more")
	public int mHasMore;
	@SerializedName("cursor")
	public String mCursor;
	@SerializedName("list")
	public ArrayList<GroupCategoryInfoBean> mList;
	
	public GroupCategoryRecordsBean(Parcel in) {
		mHasMore = in.readInt();
		mCursor = in.readString();
		// Reads the nested list with the GroupCategoryInfoBean class loader so each item is
		// rebuilt as that type.
		mList = in.readArrayList(GroupCategoryInfoBean.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(mHasMore);
		dest.writeString(mCursor);
		dest.writeList(mList);
		
	}

	public static final Parcelable.Creator<GroupCategoryRecordsBean> CREATOR = new GroupCategoryRecordsBeanCreator();
}
