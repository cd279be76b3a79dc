package com.baidu.netdisA.backup.network.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds beans through the Parcel constructor, which expects the layout written by
 * writeToParcel.
 */
final class OldAlbumBackupConfBeanCreator implements Parcelable.Creator<OldAlbumBackupConfBean> {
    @Override
    public OldAlbumBackupConfBean createFromParcel(Parcel in) {
        return readOldAlbumBackupConfBean(in);
    }

    @Override
    public OldAlbumBackupConfBean[] newArray(int size) {
        // Only allocates the array; every slot starts null.
        return newOldAlbumBackupConfBeanArray(size);
    }

    public OldAlbumBackupConfBean readOldAlbumBackupConfBean(Parcel in) {
        return new OldAlbumBackupConfBean(in);
    }

    public OldAlbumBackupConfBean[] newOldAlbumBackupConfBeanArray(int size) {
        return new OldAlbumBackupConfBean[size];
    }
}
