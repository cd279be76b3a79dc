/*
 * Supplies Android's Parcelable machinery with a way to recreate CategoryShareFileListBean objects
 * from a Parcel.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryShareFileListBeanCreator implements Parcelable.Creator<CategoryShareFileListBean> {
    @Override // android.os.Parcelable.Creator
    public CategoryShareFileListBean createFromParcel(Parcel in) {
        // Reading depends on the bean's Parcel constructor, which must consume values in the same
        // order they were written.
        return new CategoryShareFileListBean(in);
    }

    @Override // android.os.Parcelable.Creator
    public CategoryShareFileListBean[] newArray(int size) {
        return new CategoryShareFileListBean[size];
    }
}
