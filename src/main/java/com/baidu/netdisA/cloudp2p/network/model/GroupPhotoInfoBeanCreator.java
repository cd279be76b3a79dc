/*
 * Parcelable.Creator for GroupPhotoInfoBean: createFromParcel calls the bean's Parcel constructor,
 * and newArray returns a typed array of size null elements.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupPhotoInfoBeanCreator implements Parcelable.Creator<GroupPhotoInfoBean> {
    public GroupPhotoInfoBean createFromParcel(final Parcel in) {
        return new GroupPhotoInfoBean(in);
    }

    public GroupPhotoInfoBean[] newArray(final int size) {
        return new GroupPhotoInfoBean[size];
    }
}
