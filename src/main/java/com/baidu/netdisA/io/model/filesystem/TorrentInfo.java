/*
 * Holds a torrent's description parsed from JSON: its file list, sha1, two file counts and an
 * in_bdyy flag. The Parcel constructor reads the list, sha1 and the three ints in the order
 * writeToParcel writes them.
 */
package com.baidu.netdisA.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 种子信息
 */
public class TorrentInfo implements Parcelable {
    @SerializedName("file_info")
    public ArrayList<TorrentFileInfo> files;
    public String sha1;
    @SerializedName("file_count")
    public int fileCount;
    @SerializedName("real_file_count")
    public int realFileCount;
    @SerializedName("in_bdyy")
    public int inBdyy;

    public TorrentInfo(Parcel p){
        // readList fills an existing list, so one is created first. A list written as null on the
        // other side reads back here as empty.
        files = new ArrayList<TorrentFileInfo>();
        p.readList(files, TorrentFileInfo.class.getClassLoader());
        sha1 = p.readString();
        fileCount = p.readInt();
        realFileCount = p.readInt();
        inBdyy = p.readInt();
    }

    public TorrentInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element as a generic value, which is why reading it back needs
        // TorrentFileInfo's class loader.
        dest.writeList(files);
        dest.writeString(sha1);
        dest.writeInt(fileCount);
        dest.writeInt(realFileCount);
        dest.writeInt(inBdyy);
    }

    public static final Creator<TorrentInfo> CREATOR = new Creator<TorrentInfo>() {
        @Override
        public TorrentInfo createFromParcel(Parcel in) {
            return new TorrentInfo(in);
        }

        @Override
        public TorrentInfo[] newArray(int size) {
            return new TorrentInfo[size];
        }
    };
}
