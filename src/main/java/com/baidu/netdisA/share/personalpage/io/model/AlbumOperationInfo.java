/*
 * Groups the FeedFile entries affected by one album operation with the operation time and a file
 * count. Gson parses it, and it is parcelled in the same field order in which it is read back.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumOperationInfo implements Parcelable{
    private static final String TAG = "AlbumOperationInfo";
    @SerializedName("op_time")
    public long operationTime;
    
    @SerializedName("file_count")
    public int fileCount;
    
    /**
     * fileCount comes from its own JSON key and is not checked against filelist.size(), so the two
     * may differ.
     */
    public ArrayList<FeedFile> filelist;
    
    public static final Parcelable.Creator<AlbumOperationInfo> CREATOR = new Parcelable.Creator<AlbumOperationInfo>() {

        public AlbumOperationInfo createFromParcel(Parcel source) {
            return new AlbumOperationInfo(source);
        }

        public AlbumOperationInfo[] newArray(int size) {
            return new AlbumOperationInfo[size];
        }

    };
    public AlbumOperationInfo(){}
    
    public AlbumOperationInfo(Parcel source){
        this.operationTime = source.readLong();
        this.fileCount = source.readInt();
        // createTypedArrayList rebuilds each FeedFile through FeedFile.CREATOR and returns null
        // when writeTypedList was given a null list.
        this.filelist = source.createTypedArrayList(FeedFile.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.operationTime);
        dest.writeInt(this.fileCount);
        dest.writeTypedList(this.filelist);
    }
    
    @Override
    public String toString() {
        return "AlbumOperationInfo [op_time=" + this.operationTime + ", file_count=" + this.fileCount + ", filelist="
                + this.filelist + "]";
    }
}
