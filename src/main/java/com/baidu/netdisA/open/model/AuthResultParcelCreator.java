/*
 * Restores AuthResult from a Parcel: five strings, then accessInfo, then accessIntros, then the
 * flag int, exactly mirroring AuthResult.writeToParcel. newArray and newAuthResultArray only
 * allocate arrays of the requested length.
 */
package com.baidu.netdisA.open.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.open.storage.OpenConstants;

import java.util.HashMap;

final class AuthResultParcelCreator implements Parcelable.Creator< AuthResult > {

    @Override
    public AuthResult createFromParcel( final Parcel source ) {
        return readAuthResult( source );
    }

    @Override
    public AuthResult[] newArray( final int size ) {
        return newAuthResultArray( size );
    }

    public AuthResult readAuthResult( final Parcel source ) {
        final AuthResult info = new AuthResult();
        info.openAppId = source.readString();
        info.appName = source.readString();
        info.packageName = source.readString();
        info.appIcon = source.readString();
        info.appIntro = source.readString();
        // readHashMap needs a class loader to recreate the ActionInfo values inside the nested
        // map; AuthResult's loader is used for both maps.
        info.accessInfo = source.readHashMap( AuthResult.class.getClassLoader() );
        info.accessIntros = source.readHashMap( AuthResult.class.getClassLoader() );
        // Any int other than VALUE_TRUE, including VALUE_FALSE, decodes to false.
        info.isAuthenticated = source.readInt() == OpenConstants.VALUE_TRUE;
        return info;
    }

    public AuthResult[] newAuthResultArray( final int size ) {
        return new AuthResult[ size ];

    }

}
