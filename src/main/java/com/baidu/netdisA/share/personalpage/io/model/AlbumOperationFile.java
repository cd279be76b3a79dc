/*
 * Describes one file inside an album: its metadata, thumbnail and download links, and per-file
 * view, transfer and download counters. Gson fills it from JSON, and the Parcel constructor
 * rebuilds it from the stream that writeToParcel produces. Both Parcel methods walk the same
 * twenty-one fields in the same order, and the layout is positional, so reordering only one side
 * corrupts every field after the change. AlbumOperationRecord holds lists of these, and
 * AlbumFileInfo nests one.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AlbumOperationFile implements Parcelable{
    private static final String TAG = "AlbumOperationFile";
    @SerializedName("file_type")
    public int fileType;
    
    @SerializedName("file_desc")
    public String fileDesc;
    
    /**
     * addTime is a numeric long, whereas the server and local modification and creation times
     * further down are kept as strings exactly as received.
     */
    @SerializedName("add_time")
    public long addTime;
    
    @SerializedName("file_status")
    public int fileStatus;
    
    public long size;
    
    public int category;
    
    public String md5;
    
    public String path;
   
    @SerializedName("server_filename")
    public String filename;
    
    /**
     * isDir is stored as an int, not a boolean, and is parcelled with writeInt like the other
     * numeric flags.
     */
    @SerializedName("isdir")
    public int isDir;
    
    @SerializedName("server_mtime")
    public String smtime;
    
    @SerializedName("server_ctime")
    public String sctime;
    
    @SerializedName("local_mtime")
    public String lmtime;
    
    @SerializedName("local_ctime")
    public String lctime;
    
    public String thumburl;
    
    public String dlink;
    
    @SerializedName("vCnt")
    public int previewCnt;
    
    @SerializedName("tCnt")
    public int transferCnt;
    
    @SerializedName("dCnt")
    public int downloadCnt;
    
    /**
     * fsId is a long here, while FeedFile keeps its fs_id as a String, so code moving ids between
     * the two types must convert them.
     */
    @SerializedName("fs_id")
    public long fsId;
    
    public long duration;
    
    
    public static final Parcelable.Creator<AlbumOperationFile> CREATOR = new Parcelable.Creator<AlbumOperationFile>() {

        public AlbumOperationFile createFromParcel(Parcel source) {
            return new AlbumOperationFile(source);
        }

        public AlbumOperationFile[] newArray(int size) {
            return new AlbumOperationFile[size];
        }

    };

    public AlbumOperationFile(){
        
    }
    
    public AlbumOperationFile(Parcel source){
        this.fileType = source.readInt();
        this.fileDesc = source.readString();
        this.addTime = source.readLong();
        this.fileStatus = source.readInt();
        // size, addTime, fsId and duration are longs and use readLong, because mixing int and long
        // reads would misalign all the remaining values.
        this.size = source.readLong();
        this.category = source.readInt();
        this.md5 = source.readString();
        this.path = source.readString();
        this.filename = source.readString();
        this.isDir = source.readInt();
        this.smtime = source.readString();
        this.sctime = source.readString();
        this.lmtime = source.readString();
        this.lctime = source.readString();
        this.thumburl = source.readString();
        this.dlink = source.readString();
        this.previewCnt = source.readInt();
        this.transferCnt = source.readInt();
        this.downloadCnt = source.readInt();
        this.fsId = source.readLong();
        this.duration = source.readLong();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fileType);
        dest.writeString(this.fileDesc);
        dest.writeLong(this.addTime);
        dest.writeInt(this.fileStatus);
        dest.writeLong(this.size);
        dest.writeInt(this.category);
        dest.writeString(this.md5);
        dest.writeString(this.path);
        dest.writeString(this.filename);
        dest.writeInt(this.isDir);
        dest.writeString(this.smtime);
        dest.writeString(this.sctime);
        dest.writeString(this.lmtime);
        dest.writeString(this.lctime);
        dest.writeString(this.thumburl);
        dest.writeString(this.dlink);
        dest.writeInt(this.previewCnt);
        dest.writeInt(this.transferCnt);
        dest.writeInt(this.downloadCnt);
        dest.writeLong(this.fsId);
        dest.writeLong(this.duration);
    }
    
    /**
     * Builds a space-separated debug line from a subset of fields. addTime, category, isDir, the
     * four time strings, dlink and the counters are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("filetype=" + this.fileType + " ");
        sb.append("filedesc=" + this.fileDesc + " ");
        sb.append("file_status=" + this.fileStatus + " ");
        sb.append("size=" + this.size + " ");
        sb.append("md5=" + this.md5 + " ");
        sb.append("path=" + this.path + " ");
        sb.append("filename=" + this.filename + " ");
        sb.append("thumurl=" + this.thumburl + " ");
        sb.append("fsid=" + this.fsId + " ");
        sb.append("duration=" + this.duration);
        return sb.toString();
    }
}
