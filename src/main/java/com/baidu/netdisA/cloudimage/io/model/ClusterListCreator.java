/*
 * Parcelable creator that rebuilds ClusterList objects through their Parcel constructor and
 * allocates typed arrays of them.
 */
package com.baidu.netdisA.cloudimage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ClusterListCreator implements Parcelable.Creator<ClusterList> {

    public ClusterList createFromParcel(Parcel in) {
        return new ClusterList(in);
    }

    public ClusterList[] newArray(int size) {
        return new ClusterList[size];
    }
}
