/*
 * Parcelable.Creator for CallLogBackupResultBean. createFromParcel and newArray delegate to
 * parseResult and createArray, which build the bean from the Parcel constructor or allocate an
 * empty array.
 */
package com.baidu.netdisA.backup.pim.calllog;

import android.os.Parcel;
import android.os.Parcelable;

final class CallLogBackupResultBeanCreator implements Parcelable.Creator<CallLogBackupResultBean> {
    public CallLogBackupResultBean parseResult(Parcel parcel) {
        return new CallLogBackupResultBean(parcel);
    }

    public CallLogBackupResultBean[] createArray(int size) {
        return new CallLogBackupResultBean[size];
    }

    @Override
    public CallLogBackupResultBean createFromParcel(Parcel parcel) {
        return parseResult(parcel);
    }

    @Override
    public CallLogBackupResultBean[] newArray(int size) {
        return createArray(size);
    }
}
