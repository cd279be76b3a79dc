/*
 * Paged relation response carrying a cursor, a has_more int and a list of UserInfoBean, produced
 * by Gson and passed through a Parcel. The Parcel layout does not follow the field declaration
 * order: it is errno, list, cursor, then has_more, and the constructor mirrors writeToParcel line
 * by line. toString reports only errno.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelationDiffResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = RelationDiffResponse.class
            .getSimpleName();
    
    @SerializedName("cursor")
    public String mCursor;

    @SerializedName("has_more")
    public int mHasMore;
    
    @SerializedName("records")
    public ArrayList<UserInfoBean> mRelationList;

    public RelationDiffResponse() {
        
    }

    // Parcelable CREATOR
    public static final Parcelable.Creator<RelationDiffResponse> CREATOR = new RelationDiffResponseCreator();

    public RelationDiffResponse(Parcel source) {
        errno = source.readInt();
        // The list is read before the cursor because writeToParcel writes it second; reading the
        // cursor first would take the list's bytes as a string.
        mRelationList = source.readArrayList(UserInfoBean.class.getClassLoader());
        mCursor = source.readString();
        mHasMore = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeList(mRelationList);
        dest.writeString(mCursor);
        dest.writeInt(mHasMore);
        
    }
    
    @Override
    public String toString() {
        return "RelationDiffResponse [errno=" + errno + "]";
    }
}
