/*
 * Maps the records array of a JSON reply to FileTypeFileInfoBean entries and parcels errno
 * followed by that list. A null list survives the round trip as null, since writeList and
 * readArrayList both encode that case.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetCategoryListFileTypeResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = "GetCategoryListFileTypeResponse";

    @SerializedName("records")
    public ArrayList<FileTypeFileInfoBean> mFileTypeInfo;

    public GetCategoryListFileTypeResponse() {
    }

    public GetCategoryListFileTypeResponse(Parcel in) {
        errno = in.readInt();
        // Read after errno, matching writeToParcel. FileTypeFileInfoBean's class loader resolves
        // each parcelled entry.
        mFileTypeInfo = in.readArrayList(FileTypeFileInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GetCategoryListFileTypeResponse [errno=" + errno + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeList(mFileTypeInfo);
    }

    public static final Parcelable.Creator<GetCategoryListFileTypeResponse> CREATOR = new GetCategoryListFileTypeResponseCreator();

}
