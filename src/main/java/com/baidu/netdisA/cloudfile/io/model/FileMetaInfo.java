/*
 * Holds size, mtime and a 0/1 directory flag for one side of a file manager item, and carries them
 * through a Parcel as long, long, int in that order.
 */
package com.baidu.netdisA.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileMetaInfo implements Parcelable{
    private static final String TAG = "FileMetaInfo";

    public long size;

    /**
     * 这个字段是源文件被操作后的mtime
     */
    public long mtime;

    /**
     * 是否是目录，0是文件，1是目录
     */
    public int isdir;

    /**
     * Reads in the same order writeToParcel writes. Changing one side without the other shifts
     * every later value.
     */
    public FileMetaInfo(Parcel in) {
        this.size = in.readLong();
        this.mtime = in.readLong();
        this.isdir = in.readInt();
    }

    public static final Parcelable.Creator<FileMetaInfo> CREATOR = new Parcelable.Creator<FileMetaInfo>() {
        @Override
        public FileMetaInfo createFromParcel(Parcel in) {
            return new FileMetaInfo(in);
        }

        @Override
        public FileMetaInfo[] newArray(int size) {
            return new FileMetaInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gives a JSON-like text with single quotes, for example "{'size':10, 'mtime':5, 'isdir':0}".
     */
    @Override
    public String toString() {
        return "{'size':" + size + ", 'mtime':" + mtime + ", 'isdir':" + isdir + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(size);
        dest.writeLong(mtime);
        dest.writeInt(isdir);
    }
}
