/*
 * Describes one file inside a magnet resource by name and size in bytes. It is parcelled as a
 * string then a long, and CREATOR rebuilds it through the protected Parcel constructor.
 */
package com.baidu.netdisA.share.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Magnet文件信息
 *
 */
public class MagnetFileInfo implements Parcelable {
    
    /**
     * 文件名
     */
    @SerializedName("file_name")
    public String fileName;

    /**
     * 文件大小
     */
    @SerializedName("size")
    public long size;

    /**
     * Reads fileName then size, the same order writeToParcel uses; changing one order without the
     * other corrupts both fields.
     */
    protected MagnetFileInfo(Parcel in) {
        fileName = in.readString();
        size = in.readLong();
    }

    /**
     * Android looks up this static field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MagnetFileInfo> CREATOR = new Creator<MagnetFileInfo>() {
        @Override
        public MagnetFileInfo createFromParcel(Parcel in) {
            return new MagnetFileInfo(in);
        }

        @Override
        public MagnetFileInfo[] newArray(int size) {
            return new MagnetFileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints, for example, "[fileName:a.mkv ,size:1024]".
        return "[fileName:" + fileName + " ,size:" + size + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fileName);
        out.writeLong(size);
    }
}
