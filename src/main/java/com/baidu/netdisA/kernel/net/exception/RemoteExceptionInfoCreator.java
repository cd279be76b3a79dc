package com.baidu.netdisA.kernel.net.exception;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds each RemoteExceptionInfo through its Parcel constructor.
 */
final class RemoteExceptionInfoCreator implements Parcelable.Creator<RemoteExceptionInfo> {
    public RemoteExceptionInfo createFromParcel(Parcel source) {
        return new RemoteExceptionInfo(source);
    }
    
    public RemoteExceptionInfo[] newArray(int size) {
        return new RemoteExceptionInfo[size];
    }
}
