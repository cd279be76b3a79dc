/*
 * Parcelable.Creator for ProbationaryIncrdetail: createFromParcel passes the Parcel to that
 * class's Parcel constructor, and newArray returns a null-filled array of the requested size.
 */
package com.baidu.netdisA.transfer.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ProbationaryIncrdetailCreator implements Parcelable.Creator<ProbationaryIncrdetail> {

    /** 从Parcel中创建实例 */
    @Override
    public ProbationaryIncrdetail createFromParcel(Parcel in) {
        return new ProbationaryIncrdetail(in);
    }

    /** 该方法主要是实例化对象的数组 */
    @Override
    public ProbationaryIncrdetail[] newArray(int size) {
        return new ProbationaryIncrdetail[size];
    }
}
