/*
 * Parcelable.Creator for ProbationaryButtonInfos: createFromParcel passes the Parcel to that
 * class's Parcel constructor, and newArray returns a null-filled array of the requested size.
 */
package com.baidu.netdisA.transfer.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ProbationaryButtonInfosCreator implements Parcelable.Creator<ProbationaryButtonInfos> {

	/** 从Parcel中创建实例 */
    @Override
    public ProbationaryButtonInfos createFromParcel(Parcel in) {
        return new ProbationaryButtonInfos(in);
    }

    /** 该方法主要是实例化对象的数组 */
    @Override
    public ProbationaryButtonInfos[] newArray(int size) {
        return new ProbationaryButtonInfos[size];
    }
}
