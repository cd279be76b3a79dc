/*
 * Holds a reply with torrent details and a count, which Gson fills through the annotated keys, and
 * lets it pass between Android components as a Parcelable. The Parcel constructor must read the
 * torrent object first and then total, the same order writeToParcel writes them.
 */
package com.baidu.netdisA.preview.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.io.model.filesystem.TorrentInfo;
import com.google.gson.annotations.SerializedName;

public class QuerySInfoResponse extends RestResponse implements Parcelable {
    @SerializedName("torrent_info")
    public TorrentInfo torrentInfo;

    public int total;

    public QuerySInfoResponse() {
    }

    /**
     * Reads back only the two fields declared here, so the inherited request id and error fields
     * keep their defaults in the rebuilt copy.
     */
    public QuerySInfoResponse(Parcel in) {
        torrentInfo = in.readParcelable(TorrentInfo.class.getClassLoader());
        total = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag value is handed on to TorrentInfo's own writeToParcel, and a null torrentInfo
        // is written as null and read back as null.
        dest.writeParcelable(torrentInfo, 1);
        dest.writeInt(total);
    }

    public static final Creator<QuerySInfoResponse> CREATOR = new Creator<QuerySInfoResponse>() {
        @Override
        public QuerySInfoResponse createFromParcel(Parcel in) {
            return new QuerySInfoResponse(in);
        }

        @Override
        public QuerySInfoResponse[] newArray(int size) {
            return new QuerySInfoResponse[size];
        }
    };
}
