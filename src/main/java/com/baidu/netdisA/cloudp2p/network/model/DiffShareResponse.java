/*
 * Wraps a DiffShareRecordsBean page, taken from the records key, together with errno and request
 * id from CloudP2PResponse. Those three values are parcelled in a fixed order. timestamp has no
 * @SerializedName, so Gson matches it to a JSON key of the same name.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DiffShareResponse extends CloudP2PResponse implements Parcelable{

    private static final String TAG = "DiffShareResponse";

    public long timestamp;
    @SerializedName("records")
    public DiffShareRecordsBean mShareRecords;
    
    public DiffShareResponse(){}
    
    public DiffShareResponse(Parcel in) {
        errno = in.readInt();
        mRequestId = in.readLong();
        mShareRecords = in.readParcelable(DiffShareRecordsBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DiffShareResponse [errno=" + errno + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeLong(mRequestId);
        // writeParcelable records the nested bean's class name, so the constructor must read it
        // back with a class loader that can resolve DiffShareRecordsBean.
        dest.writeParcelable(mShareRecords, 0);
    }

    public static final Parcelable.Creator<DiffShareResponse> CREATOR = new DiffShareResponseCreator();

}
