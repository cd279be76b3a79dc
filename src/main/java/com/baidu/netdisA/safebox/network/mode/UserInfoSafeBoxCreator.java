/*
 * Rebuilds UserInfoSafeBox objects for its CREATOR field. createFromParcel calls the Parcel
 * constructor, and newArray allocates an array of the requested size whose elements all start as
 * null.
 */
package com.baidu.netdisA.safebox.network.mode;

import android.os.Parcel;
import android.os.Parcelable;

final class UserInfoSafeBoxCreator implements Parcelable.Creator {

    public UserInfoSafeBox createUserInfo(Parcel parcel) {
        return new UserInfoSafeBox(parcel);
    }

    public UserInfoSafeBox[] createUserInfoArray(int i) {
        return new UserInfoSafeBox[i];
    }

    @Override
    public UserInfoSafeBox createFromParcel(Parcel source) {
        return createUserInfo(source);
    }

    @Override
    public UserInfoSafeBox[] newArray(int size) {
        return createUserInfoArray(size);
    }
}
