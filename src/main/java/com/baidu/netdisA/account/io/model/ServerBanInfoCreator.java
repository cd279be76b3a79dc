package com.baidu.netdisA.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;

/**
 * Rebuilds each ServerBanInfo through its Parcel constructor. The ban details that ServiceHelper
 * sends are the RemoteExceptionInfo every receiver reads them as.
 */
public final class ServerBanInfoCreator implements Parcelable.Creator<RemoteExceptionInfo> {
    public RemoteExceptionInfo createFromParcel(Parcel source) {
        return new RemoteExceptionInfo(source);
    }
    
    public RemoteExceptionInfo[] newArray(int size) {
        return new RemoteExceptionInfo[size];
    }
}
