/*
 * Rebuilds UnLockSafeBoxResponse objects for its CREATOR field. createFromParcel and newArray
 * delegate to the two named helpers, which call the Parcel constructor or allocate an array of the
 * requested size.
 */
package com.baidu.netdisA.safebox.network.mode;

import android.os.Parcel;
import android.os.Parcelable;

final class UnLockSafeBoxResponseCreator implements Parcelable.Creator {

    public UnLockSafeBoxResponse createUnLockSafeBoxResponse(Parcel parcel) {
        return new UnLockSafeBoxResponse(parcel);
    }

    /**
     * Every element of the returned array starts as null.
     */
    public UnLockSafeBoxResponse[] createUnLockSafeBoxResponseArray(int i) {
        return new UnLockSafeBoxResponse[i];
    }

    @Override
    public UnLockSafeBoxResponse createFromParcel(Parcel source) {
        return createUnLockSafeBoxResponse(source);
    }

    @Override
    public UnLockSafeBoxResponse[] newArray(int size) {
        return createUnLockSafeBoxResponseArray(size);
    }
}
