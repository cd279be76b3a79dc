/*
 * Rebuilds ActionInfo objects from a Parcel for Android's Parcelable mechanism; both Creator
 * methods delegate to public helpers that do the reading and the array allocation.
 */
package com.baidu.netdisA.open.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionInfoParcelCreator implements Parcelable.Creator< ActionInfo > {

    @Override
    public ActionInfo createFromParcel( final Parcel source ) {
        return readActionInfo( source );
    }

    @Override
    public ActionInfo[] newArray( final int size ) {
        return newActionInfoArray( size );
    }

    public ActionInfo readActionInfo( final Parcel source ) {

        final ActionInfo info = new ActionInfo();
        // Reads on before intro, mirroring ActionInfo.writeToParcel; swapping them would misread
        // the stream.
        info.on = source.readInt();
        info.intro = source.readString();
        return info;
    }

    public ActionInfo[] newActionInfoArray( final int size ) {
        return new ActionInfo[ size ];
    }
}
