/*
 * Rebuilds AlbumBackupConfBean instances from a Parcel and allocates typed arrays for the
 * Parcelable framework; both callbacks delegate to the public helper methods below.
 */
package com.baidu.netdisA.backup.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumBackupConfBeanCreator implements Parcelable.Creator<AlbumBackupConfBean> {
    @Override
    public AlbumBackupConfBean createFromParcel(Parcel in) {
        return readAlbumBackupConfBean(in);
    }

    @Override
    public AlbumBackupConfBean[] newArray(int size) {
        return newAlbumBackupConfBeanArray(size);
    }

    /**
     * Delegates to the Parcel constructor, which reads only serverMap.
     */
    public AlbumBackupConfBean readAlbumBackupConfBean(Parcel in) {
        return new AlbumBackupConfBean(in);
    }

    public AlbumBackupConfBean[] newAlbumBackupConfBeanArray(int size) {
        return new AlbumBackupConfBean[size];
    }
}
