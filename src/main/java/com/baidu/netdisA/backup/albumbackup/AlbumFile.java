/*
 * Pairs a local file path with its lmtime value; two objects are equal only when both match. It
 * converts to and from a "path,,lmtime" string and a Parcel. Example: path /sdcard/DCIM/a.jpg with
 * lmtime 1500 describes as "/sdcard/DCIM/a.jpg,,1500" and parses back into an equal object.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 记录各备份文件是否有编辑过，
 */

public class AlbumFile implements Parcelable {

    private static final String TAG = "AlbumFile";

    public static final String SPLIT = ",,";

    private String localPath;
    private long lmtime;

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // Compares runtime class names, so only objects of exactly the same class can be equal.
        if (o != null && o.getClass().getName().equals(this.getClass().getName())) {
            AlbumFile file = (AlbumFile) o;
            result = file.localPath.equals(localPath) && file.lmtime == lmtime;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Adds the path hash and lmtime before narrowing to int, so equal objects still get equal
        // hashes.
        return (int) (localPath.hashCode() + lmtime);
    }

    AlbumFile(String localPath, long lmtime) {
        this.localPath = localPath;
        this.lmtime = lmtime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getLmtime() {
        return lmtime;
    }

    public String getDescribe() {
        return getLocalPath() + SPLIT + getLmtime();
    }


    /**
     * With fewer than two parts, the fields keep their defaults; a non-numeric second part makes
     * Long.parseLong throw NumberFormatException.
     */
    public AlbumFile(String describe) {
        String[] result = describe.split(SPLIT);
        if (result != null && result.length >= 2) {
            this.localPath = result[0];
            this.lmtime = Long.parseLong(result[1]);
        }
    }

    private AlbumFile(Parcel in) {
        this.localPath = in.readString();
        this.lmtime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: the string first, then the long.
        dest.writeString(this.localPath);
        dest.writeLong(this.lmtime);
    }

    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            return new AlbumFile(in);
        }
        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };
}
