/*
 * Parcelable.Creator for OldestAlbumBackupConfBean: createFromParcel and newArray forward to
 * public helpers that call the Parcel constructor or allocate an array of the requested size.
 */
package com.baidu.netdisA.backup.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OldestAlbumBackupConfBeanCreator implements Parcelable.Creator<OldestAlbumBackupConfBean> {
    @Override
    public OldestAlbumBackupConfBean createFromParcel(Parcel in) {
        return readOldestAlbumBackupConfBean(in);
    }

    @Override
    public OldestAlbumBackupConfBean[] newArray(int size) {
        return newOldestAlbumBackupConfBeanArray(size);
    }

    /**
     * The constructor reads localArray and then serverMap, the order writeToParcel uses.
     */
    public OldestAlbumBackupConfBean readOldestAlbumBackupConfBean(Parcel in) {
        return new OldestAlbumBackupConfBean(in);
    }

    public OldestAlbumBackupConfBean[] newOldestAlbumBackupConfBeanArray(int size) {
        return new OldestAlbumBackupConfBean[size];
    }
}
