/*
 * Holds the reply to a magnet-link query: a total and the list of files inside the magnet. In a
 * Parcel, total goes first as an int and the file list follows inside a Bundle under
 * MAGNET_INFO_LIST. The protected Parcel constructor, reached through CREATOR, reads them back in
 * that order.
 */
package com.baidu.netdisA.share.io.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Magnet信息查询response
 *
 */
public class QueryMagnetInfoResponse extends RestResponse implements Parcelable {


    /**
     * 总数
     */
    @SerializedName("total")
    public int total;

    /**
     * Filled from the JSON key magnet_info; each entry gives one file's name and size.
     */
    @SerializedName("magnet_info")
    public ArrayList<MagnetFileInfo> magnetInfos;

    private static final String MAGNET_INFO_LIST = "MAGNET_INFO_LIST";

    /**
     * Reads total first, then the Bundle, mirroring writeToParcel; the list is recovered by
     * casting the Serializable stored under MAGNET_INFO_LIST.
     */
    protected QueryMagnetInfoResponse(Parcel in) {
        total = in.readInt();

        Bundle data = in.readBundle();
        magnetInfos = (ArrayList<MagnetFileInfo>) data.getSerializable(MAGNET_INFO_LIST);
    }

    public static final Creator<QueryMagnetInfoResponse> CREATOR = new Creator<QueryMagnetInfoResponse>() {
        @Override
        public QueryMagnetInfoResponse createFromParcel(Parcel in) {
            return new QueryMagnetInfoResponse(in);
        }

        @Override
        public QueryMagnetInfoResponse[] newArray(int size) {
            return new QueryMagnetInfoResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Embeds the list's own toString, so each file prints in MagnetFileInfo's bracketed form.
        return "[total:" + total + " ,magnetInfos:" + magnetInfos + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(total);
        // The list travels as a Serializable inside a Bundle rather than being written to the
        // Parcel entry by entry.
        Bundle data = new Bundle();
        data.putSerializable(MAGNET_INFO_LIST, magnetInfos);
        out.writeBundle(data);
    }
}
