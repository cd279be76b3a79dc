/*
 * Recreates GroupMsgRecordsBean instances through their Parcel constructor, and newArray allocates
 * a typed array of the requested size holding nulls.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupMsgRecordsBeanCreator implements Parcelable.Creator<GroupMsgRecordsBean> {
    public GroupMsgRecordsBean createFromParcel(final Parcel in) {
        return new GroupMsgRecordsBean(in);
    }

    public GroupMsgRecordsBean[] newArray(final int size) {
        return new GroupMsgRecordsBean[size];
    }
}
