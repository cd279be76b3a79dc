/*
 * Maps the records array of a JSON reply to MonthTypeFileInfoBean entries and parcels errno
 * followed by that list. A null list survives the round trip as null, since writeList and
 * readArrayList both encode that case.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetCategoryListMonthTypeResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = "GetCategoryListResponse";

    @SerializedName("records")
    public ArrayList<MonthTypeFileInfoBean> mMonthFileInfo;

    public GetCategoryListMonthTypeResponse() {
    }

    public GetCategoryListMonthTypeResponse(Parcel in) {
        errno = in.readInt();
        // Read after errno, matching writeToParcel. MonthTypeFileInfoBean's class loader resolves
        // each parcelled entry.
        mMonthFileInfo = in.readArrayList(MonthTypeFileInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GetCategoryListResponse [errno=" + errno + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeList(mMonthFileInfo);
    }

    public static final Parcelable.Creator<GetCategoryListMonthTypeResponse> CREATOR = new GetCategoryListMonthTypeResponseCreator();

}
