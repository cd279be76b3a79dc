/*
 * Holds a page of group messages: a message count, a list of GroupMsgBean, and a Long-to-Long map
 * from the JSON key "gid2readtime". Only the count and the list are parcelled, in that order, so
 * the map is null after unparcelling.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupMsgRecordsBean implements Parcelable {
	private static final String TAG = "GroupMsgRecordsBean";
	
	@SerializedName("msg_count")
	public int mMsgCount;
	
	@SerializedName("msg_list")
	public ArrayList<GroupMsgBean> mMsgList;
	

	@SerializedName("gid2readtime")
	public HashMap<Long, Long> mReadTime;
	
	public GroupMsgRecordsBean() {
	}
	
	public GroupMsgRecordsBean(Parcel in) {
		mMsgCount = in.readInt();
		// The GroupMsgBean class loader resolves each list element.
		mMsgList = in.readArrayList(GroupMsgBean.class.getClassLoader());
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(mMsgCount);
		dest.writeList(mMsgList);
		
	}

	public static final Parcelable.Creator<GroupMsgRecordsBean> CREATOR = new GroupMsgRecordsBeanCreator();
}
