package com.baidu.netdisA.preview.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson maps total_num, request_id and records here, while errno comes from BaseResponse.
 */
public class SubtitleListResponse extends BaseResponse implements Parcelable {
    private static final String TAG = "SubtitleListResponse";

    @SerializedName("total_num")
    public int totalNum;

    @SerializedName("request_id")
    public long requestId;

    @SerializedName("records")
    public ArrayList<SubtitleInfo> records ;

    /**
     * The Constructor.  and read data in the same order it is written to <code>Parcel</code>
     * @param in the <code>Parcel</code> to read its data back
     */
    public SubtitleListResponse(Parcel in) {
        // The read order is int, long, typed list, matching writeToParcel.
        this.totalNum = in.readInt();
        this.requestId = in.readLong();
        // records are written with writeTypedList, so read them back as a typed list
        this.records = in.createTypedArrayList(SubtitleInfo.CREATOR);
    }

    public SubtitleListResponse() {

    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     * 
     * @return a bitmask indicating the set of special object types marshalled
     *         by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *            {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE} {@link Parcelable#PARCELABLE_ELIDE_DUPLICATES}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these three fields are written, so inherited BaseResponse fields are not carried
        // through the Parcel.
        dest.writeInt(totalNum);
        dest.writeLong(requestId);
        // A null records list is written as a marker and read back as null, not as an empty list.
        dest.writeTypedList(records);
    }


    /** a creator to create <code>SubtitleListResponse</code> from <code>Parcel</code> */
    public static final Parcelable.Creator<SubtitleListResponse> CREATOR = new SubtitleListResponseCreator();

}
