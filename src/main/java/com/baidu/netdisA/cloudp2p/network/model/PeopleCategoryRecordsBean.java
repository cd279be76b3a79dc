/*
 * Wraps one page of PeopleCategoryInfoBean records together with a has_more int and a cursor
 * string, filled by Gson and carried across a Parcel. writeToParcel and the Parcel constructor
 * must keep the same order: int, then string, then list.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PeopleCategoryRecordsBean implements Parcelable {

    private static final String TAG = PeopleCategoryRecordsBean.class
            .getSimpleName();
    
    @SerializedName("has_more")
    public int mHasMore;
    
    @SerializedName("cursor")
    public String mCursor;
    
    @SerializedName("list")
    public ArrayList<PeopleCategoryInfoBean> mList;

    // Parcelable CREATOR
    public static final Parcelable.Creator<PeopleCategoryRecordsBean> CREATOR = new PeopleCategoryRecordsBeanCreator();

    public PeopleCategoryRecordsBean(Parcel source) {
        mHasMore = source.readInt();
        mCursor = source.readString();
        // readArrayList pairs with writeList below; each element is rebuilt with the element class
        // loader, and a null list comes back as null.
        mList = source.readArrayList(PeopleCategoryInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mHasMore);
        dest.writeString(mCursor);
        dest.writeList(mList);
    }

}
