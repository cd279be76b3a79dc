/*
 * Describes one file in a feed: its name, size, path, links, preview and md5. Gson reads it from
 * JSON, and components pass it to each other as a Parcelable. AlbumOperationInfo holds lists of
 * these and rebuilds them through CREATOR. The Parcel constructor and writeToParcel handle the
 * eleven fields in the same order, as the positional parcel format requires.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeedFile implements Parcelable {

    private static final String TAG = "FeedFile";

    @SerializedName("server_filename")
    public String serverFileName;

    public int category;

    @SerializedName("isdir")
    public int isDir;

    public long size;

    /**
     * fsID is a String here, unlike the long fsId of AlbumOperationFile, and is parcelled with
     * writeString.
     */
    @SerializedName("fs_id")
    public String fsID;

    public String path;

    @SerializedName("thumburl")
    public String thumbURL;

    public String dlink;

    @SerializedName("docpreview")
    public String docPreview;

    public String md5;

    @SerializedName("file_status")
    public int fileStatus;

    public static final Parcelable.Creator<FeedFile> CREATOR = new Parcelable.Creator<FeedFile>() {

        public FeedFile createFromParcel(Parcel source) {
            return new FeedFile(source);
        }

        public FeedFile[] newArray(int size) {
            return new FeedFile[size];
        }

    };

    /**
     * Leaves every field at its default, null for strings and zero for numbers, until Gson or a
     * caller fills it.
     */
    public FeedFile() {

    }

    public FeedFile(Parcel source) {
        this.serverFileName = source.readString();
        this.category = source.readInt();
        this.isDir = source.readInt();
        // size is the only long and uses readLong, while every other non-string field is an int.
        this.size = source.readLong();
        this.fsID = source.readString();
        this.path = source.readString();
        this.thumbURL = source.readString();
        this.dlink = source.readString();
        this.docPreview = source.readString();
        this.md5 = source.readString();
        this.fileStatus = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints every field in declaration order, which here also matches the parcel order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FeedFile [serverFileName=");
        sb.append(serverFileName);
        sb.append(", category=");
        sb.append(category);
        sb.append(", isDir=");
        sb.append(isDir);
        sb.append(", size=");
        sb.append(size);
        sb.append(", fsID=");
        sb.append(fsID);
        sb.append(", path=");
        sb.append(path);
        sb.append(", thumbURL=");
        sb.append(thumbURL);
        sb.append(", dlink=");
        sb.append(dlink);
        sb.append(", docPreview=");
        sb.append(docPreview);
        sb.append(", md5=");
        sb.append(md5);
        sb.append(", fileStatus=");
        sb.append(fileStatus);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serverFileName);
        dest.writeInt(this.category);
        dest.writeInt(this.isDir);
        dest.writeLong(this.size);
        dest.writeString(this.fsID);
        dest.writeString(this.path);
        dest.writeString(this.thumbURL);
        dest.writeString(this.dlink);
        dest.writeString(this.docPreview);
        dest.writeString(this.md5);
        dest.writeInt(this.fileStatus);
    }



}
