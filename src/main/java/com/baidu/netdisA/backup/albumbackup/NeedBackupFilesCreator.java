/*
 * Creates NeedBackupFiles from a Parcel. createFromParcel and newArray only call helpers that use
 * the Parcel constructor or allocate an array of the given size with null entries.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.os.Parcel;
import android.os.Parcelable;

final class NeedBackupFilesCreator implements Parcelable.Creator<NeedBackupFiles> {


    public NeedBackupFiles createNeedBackupFiles(Parcel source) {
        return new NeedBackupFiles(source);
    }

    public NeedBackupFiles[] newNeedBackupFilesArray(int size) {
        return new NeedBackupFiles[size];
    }

    @Override
    public NeedBackupFiles createFromParcel(Parcel source) {
        return createNeedBackupFiles(source);
    }

    @Override
    public NeedBackupFiles[] newArray(int size) {
        return newNeedBackupFilesArray(size);
    }

}
