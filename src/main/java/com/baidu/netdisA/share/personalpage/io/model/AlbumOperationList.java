/*
 * Parses a response holding a count and a list of album operation records. It parcels them as
 * errno, then count, then the records, and reads them back in that order.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumOperationList extends BaseResponse implements Parcelable{
    private static final String TAG = "AlbumOperationList";
    public int count;
    @SerializedName("log_list")
    public ArrayList<AlbumOperationRecord> logList;

    public AlbumOperationList(){}
    
    public AlbumOperationList(Parcel source){
        this.errno = source.readInt();
        this.count = source.readInt();
        // Each record, and each AlbumOperationFile inside it, is rebuilt through its own CREATOR,
        // and a null list written by writeTypedList stays null.
        this.logList = source.createTypedArrayList(AlbumOperationRecord.CREATOR);
    }

    public static final Parcelable.Creator<AlbumOperationList> CREATOR = new Parcelable.Creator<AlbumOperationList>() {
        @Override
        public AlbumOperationList createFromParcel(Parcel source) {
            return new AlbumOperationList(source);
        }

        @Override
        public AlbumOperationList[] newArray(int size) {
            return new AlbumOperationList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errno);
        dest.writeInt(this.count);
        dest.writeTypedList(this.logList);
    }
    
    /**
     * Appends each record's toString directly after the count with no separator, and adds no
     * records when the list is null or empty. For example, errno 0 and count 2 with no list yield
     * "errno=0 count=2".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("errno=" + this.errno + " ");
        sb.append("count=" + this.count + "");
        if (this.logList != null && this.logList.size() > 0) {
            int size = this.logList.size();
            for (int i = 0; i < size; i++) {
                sb.append(this.logList.get(i).toString());
            }
        }
        return sb.toString();
    }
}
