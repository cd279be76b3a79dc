/*
 * Parcelable creator for ActionParam: it hands reading to the Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.baidu.netdisA.advertise.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionParamCreator implements Parcelable.Creator<ActionParam> {

    @Override
    public ActionParam createFromParcel(Parcel source) {
        return new ActionParam(source);
    }

    @Override
    public ActionParam[] newArray(int size) {
        return new ActionParam[size];
    }
}
