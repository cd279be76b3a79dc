/*
 * Response holding a list of RelationInfoBean under the records key, built by Gson and also
 * Parcelable. Only the inherited errno and the list pass through the Parcel, written and read in
 * that order, and toString shows errno alone.
 */
package com.baidu.netdisA.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelationCheckResponse extends CloudP2PResponse implements Parcelable {

    private static final String TAG = RelationCheckResponse.class
            .getSimpleName();
    
    @SerializedName("records")
    public ArrayList<RelationInfoBean> mRelationList;

    public RelationCheckResponse() {
        
    }

    // Parcelable CREATOR
    public static final Parcelable.Creator<RelationCheckResponse> CREATOR = new RelationCheckResponseCreator();

    public RelationCheckResponse(Parcel source) {
        errno = source.readInt();
        // Elements come back through the writeList/readArrayList pair, each rebuilt with the
        // RelationInfoBean class loader; a null list stays null.
        mRelationList = source.readArrayList(RelationInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeList(mRelationList);
    }
    
    @Override
    public String toString() {
        return "RelationCheckResponse [errno=" + errno + "]";
    }
}
