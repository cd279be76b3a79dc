/*
 * Rebuilds StrengthenAppInfo objects from a Parcel for the Parcelable machinery, which reaches it
 * through the CREATOR field. Each interface method forwards to a public helper.
 */
package com.baidu.netdisA.strengthenapp.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class StrengthenAppInfoCreator implements Parcelable.Creator<StrengthenAppInfo> {

    @Override
    public StrengthenAppInfo createFromParcel(Parcel source) {
        return createInfo(source);
    }

    @Override
    public StrengthenAppInfo[] newArray(int size) {
        return newInfoArray(size);
    }

    public StrengthenAppInfo createInfo(Parcel source) {
        // Reads the twelve fields in the order writeToParcel wrote them.
        return new StrengthenAppInfo(source);
    }

    public StrengthenAppInfo[] newInfoArray(int size) {
        return new StrengthenAppInfo[size];
    }
}
