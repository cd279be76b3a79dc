/*
 * Parcelable creator that rebuilds ExpiredImageMessages through its Parcel constructor and
 * allocates typed arrays for the framework.
 */
package com.baidu.netdisA.cloudp2p.expiredimage;

import android.os.Parcel;
import android.os.Parcelable;

final class ExpiredImageMessagesCreator implements Parcelable.Creator<ExpiredImageMessages> {
    @Override
    public ExpiredImageMessages createFromParcel(Parcel source) {
        return new ExpiredImageMessages(source);
    }

    @Override
    public ExpiredImageMessages[] newArray(int size) {
        return new ExpiredImageMessages[size];
    }
}
