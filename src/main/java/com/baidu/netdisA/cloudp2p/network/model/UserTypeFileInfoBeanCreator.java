/*
 * Creator that restores UserTypeFileInfoBean objects from Parcel data through the bean's own
 * Parcel constructor.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserTypeFileInfoBeanCreator implements Parcelable.Creator<UserTypeFileInfoBean> {
    @Override // android.os.Parcelable.Creator
    public UserTypeFileInfoBean createFromParcel(Parcel in) {
        return new UserTypeFileInfoBean(in);
    }

    @Override // android.os.Parcelable.Creator
    public UserTypeFileInfoBean[] newArray(int size) {
        // Elements of the returned array remain null until assigned.
        return new UserTypeFileInfoBean[size];
    }
}
