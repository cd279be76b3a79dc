/*
 * Carries the locatedownload reply that Gson fills from its JSON keys across a Parcel. The Parcel
 * constructor and writeToParcel must handle the fields in the same order, because a Parcel holds
 * no field names. The url list goes through as a count followed by one url/rank pair per entry,
 * and a count of -1 stands for a null list.
 */
package com.baidu.netdisA.transfer.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.transfer.transmitter.locate.LocateDownloadUrls;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of locatedownload: the addresses a file can be downloaded from, best first by rank.
 */
public class LocateDownloadResponse implements Parcelable {

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("error_msg")
    public String errorMsg;

    @SerializedName("request_id")
    public long requestId;

    @SerializedName("client_ip")
    public String clientIp;

    @SerializedName("urls")
    public List<LocateDownloadUrls> urls;

    public LocateDownloadResponse() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    LocateDownloadResponse(Parcel in) {
        errorCode = in.readInt();
        errorMsg = in.readString();
        requestId = in.readLong();
        clientIp = in.readString();
        // A count of -1 leaves urls null, and 0 gives an empty list, so a null list and an empty
        // list stay distinct after the trip.
        int count = in.readInt();
        if (count >= 0) {
            urls = new ArrayList<LocateDownloadUrls>(count);
            for (int i = 0; i < count; i++) {
                // Each entry is read as url then rank, matching the writes below. For example, two
                // entries are written as 2, url1, rank1, url2, rank2.
                urls.add(new LocateDownloadUrls(in.readString(), in.readInt()));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
        dest.writeLong(requestId);
        dest.writeString(clientIp);
        if (urls == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(urls.size());
            for (LocateDownloadUrls url : urls) {
                dest.writeString(url.url);
                dest.writeInt(url.rank);
            }
        }
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel.
     */
    public static final Creator<LocateDownloadResponse> CREATOR = new LocateDownloadResponseCreator();

    @Override
    public String toString() {
        return "LocateDownloadResponse [errorCode=" + errorCode + ", urls=" + urls + "]";
    }
}
