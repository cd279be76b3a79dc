/*
 * Parcelable creator for ResourcesPushInfo. createFromParcel builds an instance through its Parcel
 * constructor, and newArray returns a typed array of the requested length with null slots.
 */
package com.baidu.netdisA.module.sharelink;

import android.os.Parcel;
import android.os.Parcelable;

final class ResourcesPushInfoCreator implements Parcelable.Creator {

    public ResourcesPushInfo newInfoFromParcel(Parcel parcel) {
        return new ResourcesPushInfo(parcel);
    }

    public ResourcesPushInfo[] newInfoArray(int i) {
        return new ResourcesPushInfo[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return newInfoFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newInfoArray(i);
    }

    ResourcesPushInfoCreator() {
    }
}
