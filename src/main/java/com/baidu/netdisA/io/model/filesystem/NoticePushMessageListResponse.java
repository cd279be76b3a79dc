/*
 * Wraps a page of pushed notices: a request id, a total count and a list of
 * NoticePushMessageListInfo entries. Parceling writes the id, then the total, then the typed list.
 * The Parcel constructor reads them in that same order, using the entry type's CREATOR.
 */
package com.baidu.netdisA.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NoticePushMessageListResponse extends BaseResponse implements Parcelable {

    private static final String TAG = "NoticePushMessageListResponse";

    @SerializedName("request_id")
    public long requestId;

    public int total;

    public ArrayList<NoticePushMessageListInfo> list;

    public NoticePushMessageListResponse() {

    }

    public NoticePushMessageListResponse(Parcel p) {
        requestId = p.readLong();
        total = p.readInt();
        // A list written as null comes back as null rather than as an empty list.
        list = p.createTypedArrayList(NoticePushMessageListInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints only the list's size, or "null" when there is no list, so the entries themselves
        // are not printed.
        return "requestId: " + requestId + " total: " + total + " list: " + (list == null ? "null" : list.size());
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeLong(requestId);
        p.writeInt(total);
        p.writeTypedList(list);
    }

    public static final Parcelable.Creator<NoticePushMessageListResponse> CREATOR = new Creator<NoticePushMessageListResponse>() {

        @Override
        public NoticePushMessageListResponse createFromParcel(Parcel p) {
            return new NoticePushMessageListResponse(p);
        }

        @Override
        public NoticePushMessageListResponse[] newArray(int size) {
            return new NoticePushMessageListResponse[size];
        }
    };

}
