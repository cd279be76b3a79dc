/*
 * Parcelable.Creator for GroupMsgBean, which passes the Parcel straight to the bean's constructor
 * and creates empty typed arrays of the given size.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupMsgBeanCreator implements Parcelable.Creator<GroupMsgBean> {
    public GroupMsgBean createFromParcel(final Parcel in) {
        return new GroupMsgBean(in);
    }

    public GroupMsgBean[] newArray(final int size) {
        return new GroupMsgBean[size];
    }
}
