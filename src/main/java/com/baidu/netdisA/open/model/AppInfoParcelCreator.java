/*
 * Turns a Parcel back into AppInfo by reading id, package name, signature, version and version
 * name in writeToParcel's order; newArray only allocates an empty array of the requested size.
 */
package com.baidu.netdisA.open.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AppInfoParcelCreator implements Parcelable.Creator< AppInfo > {

    @Override
    public AppInfo createFromParcel( final Parcel source ) {
        return readAppInfo( source );
    }

    @Override
    public AppInfo[] newArray( final int size ) {
        return newAppInfoArray( size );
    }

    public AppInfo readAppInfo( final Parcel source ) {

        final AppInfo info = new AppInfo();
        info.id = source.readString();
        info.packageName = source.readString();
        info.signMD5 = source.readString();
        // The int sits between the third and fifth strings, so readInt must come exactly here.
        info.version = source.readInt();
        info.versionName = source.readString();

        return info;
    }

    public AppInfo[] newAppInfoArray( final int size ) {
        return new AppInfo[ size ];
    }

}
