package com.baidu.netdisA.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds each ServerBanInfo through its Parcel constructor.
 */
final class ServerBanInfoCreator implements Parcelable.Creator<ServerBanInfo> {
    public ServerBanInfo createFromParcel(Parcel source) {
        return new ServerBanInfo(source);
    }
    
    public ServerBanInfo[] newArray(int size) {
        return new ServerBanInfo[size];
    }
}
