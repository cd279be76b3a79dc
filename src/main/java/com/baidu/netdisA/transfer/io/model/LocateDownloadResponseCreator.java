/*
 * Parcelable.Creator for LocateDownloadResponse: createFromParcel passes the Parcel to that
 * class's Parcel constructor, and newArray returns a null-filled array of the requested size.
 */
package com.baidu.netdisA.transfer.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class LocateDownloadResponseCreator implements Parcelable.Creator<LocateDownloadResponse> {

    /** 从Parcel中创建实例 */
    @Override
    public LocateDownloadResponse createFromParcel(Parcel in) {
        return new LocateDownloadResponse(in);
    }

    /** 该方法主要是实例化对象的数组 */
    @Override
    public LocateDownloadResponse[] newArray(int size) {
        return new LocateDownloadResponse[size];
    }
}
