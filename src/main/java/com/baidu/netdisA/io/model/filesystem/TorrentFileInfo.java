/*
 * A Parcelable record of one torrent entry. Gson maps the JSON key file_name to fileName, and size
 * keeps its own name. Parcels carry the name first, then the size.
 */
package com.baidu.netdisA.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 种子中的一个文件：路径与大小
 */
public class TorrentFileInfo implements Parcelable {
    @SerializedName("file_name")
    public String fileName;

    public long size;

    public TorrentFileInfo() {
    }

    /**
     * Reads a string and then a long, matching writeToParcel; any other order would misread the
     * long.
     */
    public TorrentFileInfo(Parcel in) {
        fileName = in.readString();
        size = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeLong(size);
    }

    public static final Creator<TorrentFileInfo> CREATOR = new Creator<TorrentFileInfo>() {
        @Override
        public TorrentFileInfo createFromParcel(Parcel in) {
            return new TorrentFileInfo(in);
        }

        @Override
        public TorrentFileInfo[] newArray(int size) {
            return new TorrentFileInfo[size];
        }
    };
}
