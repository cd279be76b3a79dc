/*
 * Represents one entry of an album's operation log: a description, a type, a time, an id and the
 * AlbumOperationFile objects the entry touched. Gson fills it from JSON, and the Parcel
 * constructor reads the five fields back in the exact order writeToParcel writes them, with the
 * file list in second place.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumOperationRecord implements Parcelable{
    private static final String TAG = "AlbumOperationRecord";
    @SerializedName("update_desc")
    public String updateDesc;
    @SerializedName("update_files")
    public ArrayList<AlbumOperationFile> updateFiles;
    /**
     * type has no SerializedName, so Gson binds it to a JSON key spelled type.
     */
    public int type;
    @SerializedName("log_time")
    public long logTime;
    @SerializedName("log_id")
    public String logId;
    
    public static final Parcelable.Creator<AlbumOperationRecord> CREATOR = new Parcelable.Creator<AlbumOperationRecord>() {

        public AlbumOperationRecord createFromParcel(Parcel source) {
            return new AlbumOperationRecord(source);
        }

        public AlbumOperationRecord[] newArray(int size) {
            return new AlbumOperationRecord[size];
        }

    };
    public AlbumOperationRecord(){}
    
    public AlbumOperationRecord(Parcel source){
        this.updateDesc = source.readString();
        // The file list sits between the description string and the type int, and its length
        // prefix, written by writeTypedList, must be consumed here before type is read.
        this.updateFiles = source.createTypedArrayList(AlbumOperationFile.CREATOR);
        this.type = source.readInt();
        this.logTime = source.readLong();
        this.logId = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        dest.writeString(this.updateDesc);
        dest.writeTypedList(this.updateFiles);
        dest.writeInt(this.type);
        dest.writeLong(this.logTime);
        dest.writeString(this.logId);
    }
    
    /**
     * Prints the scalar fields, then each file's toString with no separator, and adds nothing when
     * the file list is null or empty.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("updateDesc=" + this.updateDesc + " ");
        sb.append("type=" + this.type + " ");
        sb.append("logTime=" + this.logTime + " ");
        sb.append("logid=" + this.logId + "");
        if (this.updateFiles != null && this.updateFiles.size() > 0) {
            int size = this.updateFiles.size();
            for (int i = 0; i < size; i++) {
                sb.append(this.updateFiles.get(i).toString());
            }
        } 
        return sb.toString();
    }
}
