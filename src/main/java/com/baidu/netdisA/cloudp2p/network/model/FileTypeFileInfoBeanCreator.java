/*
 * Restores FileTypeFileInfoBean objects from a Parcel, handing the read work to the bean's Parcel
 * constructor.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FileTypeFileInfoBeanCreator implements Parcelable.Creator<FileTypeFileInfoBean> {
    @Override // android.os.Parcelable.Creator
    public FileTypeFileInfoBean createFromParcel(Parcel in) {
        return new FileTypeFileInfoBean(in);
    }

    @Override // android.os.Parcelable.Creator
    public FileTypeFileInfoBean[] newArray(int size) {
        // The returned array holds null references until the caller fills it.
        return new FileTypeFileInfoBean[size];
    }
}
