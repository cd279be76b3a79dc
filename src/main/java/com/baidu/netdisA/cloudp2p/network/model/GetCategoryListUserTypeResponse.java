/*
 * Maps the records array of a JSON reply to UserTypeFileInfoBean entries and parcels errno
 * followed by that list. A null list survives the round trip as null, since writeList and
 * readArrayList both encode that case.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetCategoryListUserTypeResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = "GetCategoryListUserTypeResponse";

    @SerializedName("records")
    public ArrayList<UserTypeFileInfoBean> mUserFileInfo;

    public GetCategoryListUserTypeResponse() {
    }

    public GetCategoryListUserTypeResponse(Parcel in) {
        errno = in.readInt();
        // Read after errno, matching writeToParcel. UserTypeFileInfoBean's class loader resolves
        // each parcelled entry.
        mUserFileInfo = in.readArrayList(UserTypeFileInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GetCategoryListUserTypeResponse [errno=" + errno + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeList(mUserFileInfo);
    }

    public static final Parcelable.Creator<GetCategoryListUserTypeResponse> CREATOR = new GetCategoryListUserTypeResponseCreator();

}
