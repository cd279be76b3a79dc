/*
 * Rebuilds CallbackParams from a Parcel for Android's Parcelable machinery and allocates typed
 * arrays of them.
 */
package com.baidu.netdisA.open.service;

import android.os.Parcel;
import android.os.Parcelable;

final class CallbackParamsCreator implements Parcelable.Creator<CallbackParams> {

    public CallbackParamsCreator() {
    }

    @Override
    public CallbackParams createFromParcel(Parcel source) {
        return readParams(source);
    }

    public CallbackParams readParams(Parcel in) {
        // Reads must follow the order writeToParcel uses (appId, packageName, signMD5, binderId),
        // or values land in the wrong fields.
        CallbackParams params = new CallbackParams();
        params.appId = in.readString();
        params.packageName = in.readString();
        params.signMD5 = in.readString();
        params.binderId = in.readString();
        return params;
    }

    @Override
    public CallbackParams[] newArray(int size) {
        return newParamsArray(size);
    }

    public CallbackParams[] newParamsArray(int size) {
        return new CallbackParams[size];
    }
}
