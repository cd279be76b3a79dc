/*
 * Rebuilds GroupCategoryRecordsBean from a Parcel by calling the bean's Parcel constructor, and
 * newArray gives Parcel a typed array of the requested length with every entry null.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupCategoryRecordsBeanCreator implements Parcelable.Creator<GroupCategoryRecordsBean> {
    public GroupCategoryRecordsBean createFromParcel(final Parcel in) {
        return new GroupCategoryRecordsBean(in);
    }

    public GroupCategoryRecordsBean[] newArray(final int size) {
        return new GroupCategoryRecordsBean[size];
    }
}
