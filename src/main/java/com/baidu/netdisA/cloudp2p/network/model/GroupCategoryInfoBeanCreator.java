/*
 * Parcelable.Creator for GroupCategoryInfoBean, which delegates field reading to the bean's Parcel
 * constructor and returns typed arrays of size null slots.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupCategoryInfoBeanCreator implements Parcelable.Creator<GroupCategoryInfoBean> {
    public GroupCategoryInfoBean createFromParcel(final Parcel in) {
        return new GroupCategoryInfoBean(in);
    }

    public GroupCategoryInfoBean[] newArray(final int size) {
        return new GroupCategoryInfoBean[size];
    }
}
