/*
 * Restores DiffShareRecordsBean objects from a Parcel and allocates typed arrays of them.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DiffShareRecordsBeanCreator implements Parcelable.Creator<DiffShareRecordsBean> {
    @Override // android.os.Parcelable.Creator
    public DiffShareRecordsBean createFromParcel(Parcel in) {
        // Each call consumes this bean's data from the Parcel's current read position onward.
        return new DiffShareRecordsBean(in);
    }

    @Override // android.os.Parcelable.Creator
    public DiffShareRecordsBean[] newArray(int size) {
        return new DiffShareRecordsBean[size];
    }
}
