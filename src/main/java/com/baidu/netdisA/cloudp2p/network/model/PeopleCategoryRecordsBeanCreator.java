/*
 * Unparcels PeopleCategoryRecordsBean: the Parcel goes untouched to the bean's constructor, and
 * array requests get a PeopleCategoryRecordsBean array of the given length.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PeopleCategoryRecordsBeanCreator implements Parcelable.Creator {
    public PeopleCategoryRecordsBean fromParcel(Parcel source) {
        return new PeopleCategoryRecordsBean(source);
    }

    public PeopleCategoryRecordsBean[] newTypedArray(int size) {
        return new PeopleCategoryRecordsBean[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    /**
     * Delegating keeps the runtime array type PeopleCategoryRecordsBean[] even though the declared
     * return is Object[].
     */
    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }
}
