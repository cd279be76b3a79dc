/*
 * Describes one album: its title, cover, timestamps, and view, download and transfer counters.
 * Gson parses it from JSON, and components pass it to each other as a Parcelable. The Parcel
 * constructor reads the eleven fields in exactly the order writeToParcel writes them, so a field
 * added to one must go at the same position in the other.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AlbumInfo implements Parcelable{
    private static final String TAG = "AlbumInfo";
    
    @SerializedName("album_id")
    public String albumId;
    
    public String title;
    
    public String desc;
    
    public String cover;
    
    @SerializedName("create_time")
    public long createTime;
    
    @SerializedName("update_time")
    public long updateTime;
    
    /**
     * The short JSON keys vCnt, dCnt and tCnt map to the view, download and transfer counters
     * below, and the same keys appear in AlbumOperationFile.
     */
    @SerializedName("vCnt")
    public int viewCount;
    
    @SerializedName("dCnt")
    public int downloadCount;
    
    @SerializedName("tCnt")
    public int transferCounts;
    
    @SerializedName("filecount")
    public int fileCount;
    
    @SerializedName("cover_thumb")
    public String coverThumb;

    public static final Parcelable.Creator<AlbumInfo> CREATOR = new Parcelable.Creator<AlbumInfo>() {

        public AlbumInfo createFromParcel(Parcel source) {
            return new AlbumInfo(source);
        }

        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }

    };

    public AlbumInfo(Parcel source){
        this.albumId = source.readString();
        this.title = source.readString();
        this.desc = source.readString();
        this.cover = source.readString();
        // The two timestamps are longs and must be read with readLong, since reading them as ints
        // would shift every later field.
        this.createTime = source.readLong();
        this.updateTime = source.readLong();
        this.viewCount = source.readInt();
        this.downloadCount = source.readInt();
        this.transferCounts = source.readInt();
        this.fileCount = source.readInt();
        this.coverThumb = source.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.albumId);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.cover);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.downloadCount);
        dest.writeInt(this.transferCounts);
        dest.writeInt(this.fileCount);
        dest.writeString(this.coverThumb);
    }
}
