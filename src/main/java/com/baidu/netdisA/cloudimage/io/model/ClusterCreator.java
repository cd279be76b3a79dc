/*
 * Parcelable creator for Cluster, used as Cluster.CREATOR; it calls the Parcel constructor and
 * sizes typed arrays.
 */
package com.baidu.netdisA.cloudimage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ClusterCreator implements Parcelable.Creator<Cluster> {

    public Cluster createFromParcel(Parcel in) {
        return new Cluster(in);
    }

    public Cluster[] newArray(int size) {
        return new Cluster[size];
    }
}
