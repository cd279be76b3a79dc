package com.baidu.netdisA.kernel.net.exception;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.account.io.model.ServerBanInfoCreator;

/**
 * The ban details of a server reply (its errno and errmsg), handed to the screens in the result
 * bundle under "com.baidu.netdisA.ERROR_INFO".
 */
public class RemoteExceptionInfo implements Parcelable {

    public static final Parcelable.Creator<RemoteExceptionInfo> CREATOR = new ServerBanInfoCreator();

    public final int errno;

    public final String errmsg;

    public RemoteExceptionInfo(int errno, String errmsg) {
        this.errno = errno;
        this.errmsg = errmsg;
    }

    public RemoteExceptionInfo(Parcel source) {
        this.errno = source.readInt();
        this.errmsg = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeString(errmsg);
    }
}
