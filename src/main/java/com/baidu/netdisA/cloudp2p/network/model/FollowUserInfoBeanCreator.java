/*
 * Reconstructs FollowUserInfoBean instances when they are read back from a Parcel, and allocates
 * typed arrays for them.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FollowUserInfoBeanCreator implements Parcelable.Creator<FollowUserInfoBean> {
    @Override // android.os.Parcelable.Creator
    public FollowUserInfoBean createFromParcel(Parcel in) {
        // The Parcel's read position advances past this bean's data.
        return new FollowUserInfoBean(in);
    }

    @Override // android.os.Parcelable.Creator
    public FollowUserInfoBean[] newArray(int size) {
        return new FollowUserInfoBean[size];
    }
}
