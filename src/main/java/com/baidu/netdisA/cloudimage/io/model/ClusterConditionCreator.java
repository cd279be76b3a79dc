/*
 * Parcelable creator that rebuilds ClusterCondition objects through their Parcel constructor and
 * allocates typed arrays of them for the framework.
 */
package com.baidu.netdisA.cloudimage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ClusterConditionCreator implements Parcelable.Creator<ClusterCondition> {

    public ClusterCondition createFromParcel(Parcel in) {
        return new ClusterCondition(in);
    }

    public ClusterCondition[] newArray(int size) {
        return new ClusterCondition[size];
    }
}
