/*
 * Holds the extra part of an unzip-list task result, a total and a list of UnzipFileInfo entries,
 * and is nested inside UnzipListTaskResponse. It parcels total and then the list, and the Parcel
 * constructor must read them in the same order.
 */
package com.baidu.netdisA.preview.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UnzipListTaskExtraResponse extends BaseResponse implements Parcelable {
    private static final String TAG = "UnzipTaskExtraResponse";

    public static final Creator<UnzipListTaskExtraResponse> CREATOR = new Creator<UnzipListTaskExtraResponse>() {
        @Override
        public UnzipListTaskExtraResponse createFromParcel(Parcel in) {
            return new UnzipListTaskExtraResponse(in);
        }

        @Override
        public UnzipListTaskExtraResponse[] newArray(int size) {
            return new UnzipListTaskExtraResponse[size];
        }
    };
    @SerializedName("total")
    public int total;

    @SerializedName("list")
    public ArrayList<UnzipFileInfo> list;

    public UnzipListTaskExtraResponse(Parcel in) {
        total = in.readInt();
        // The class loader lets Parcel find UnzipFileInfo's CREATOR for each element, and a list
        // written as null is read back as null.
        list = in.readArrayList(UnzipFileInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeList(list);
    }
}
