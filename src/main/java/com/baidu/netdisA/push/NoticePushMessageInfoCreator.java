/*
 * Creator behind NoticePushMessageInfo.CREATOR: it rebuilds an instance through the Parcel
 * constructor and allocates typed arrays.
 */
package com.baidu.netdisA.push;

import android.os.Parcel;
import android.os.Parcelable;

final class NoticePushMessageInfoCreator implements Parcelable.Creator<NoticePushMessageInfo> {
    @Override
    public NoticePushMessageInfo createFromParcel(Parcel in) {
        return new NoticePushMessageInfo(in);
    }

    @Override
    public NoticePushMessageInfo[] newArray(int size) {
        return new NoticePushMessageInfo[size];
    }
}
