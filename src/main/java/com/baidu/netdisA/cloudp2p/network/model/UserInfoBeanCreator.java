/*
 * Rebuilds UserInfoBean objects from a Parcel and allocates arrays of them.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserInfoBeanCreator implements Parcelable.Creator<UserInfoBean> {
    @Override // android.os.Parcelable.Creator
    public UserInfoBean createFromParcel(Parcel in) {
        // The bean's Parcel constructor must read values in their written order.
        return new UserInfoBean(in);
    }

    @Override // android.os.Parcelable.Creator
    public UserInfoBean[] newArray(int size) {
        return new UserInfoBean[size];
    }
}
