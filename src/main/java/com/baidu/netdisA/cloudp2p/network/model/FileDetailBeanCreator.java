/*
 * Recreates FileDetailBean objects from a Parcel and creates arrays sized for them.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FileDetailBeanCreator implements Parcelable.Creator<FileDetailBean> {
    @Override // android.os.Parcelable.Creator
    public FileDetailBean createFromParcel(Parcel in) {
        // Relies on the bean's Parcel constructor reading fields in write order.
        return new FileDetailBean(in);
    }

    @Override // android.os.Parcelable.Creator
    public FileDetailBean[] newArray(int size) {
        return new FileDetailBean[size];
    }
}
