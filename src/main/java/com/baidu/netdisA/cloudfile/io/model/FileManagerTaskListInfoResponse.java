/*
 * Describes one item of a file manager task: its source, destination, path, error code, id, and
 * size/mtime/isdir metadata for the from and to sides, parsed from JSON under its SerializedName
 * keys. It can also cross a Parcel, where the constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.baidu.netdisA.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FileManagerTaskListInfoResponse implements Parcelable {

    private static final String TAG = "FileManagerTaskListInfoResponse";

    @SerializedName("error_code")
    public int error_code;

    @SerializedName("from")
    public String from;

    @SerializedName("to")
    public String to;

    @SerializedName("path")
    public String path;

    @SerializedName("fs_id")
    public long fsid;

    @SerializedName("from_meta")
    public FileMetaInfo from_meta;

    @SerializedName("to_meta")
    public FileMetaInfo to_meta;


    /**
     * The read order must mirror writeToParcel: from, to, path, error_code, then the two metas.
     * fsid is not in the parcel, so it is 0 after a round trip.
     */
    public FileManagerTaskListInfoResponse(Parcel in) {
        this.from = in.readString();
        this.to = in.readString();
        this.path = in.readString();
        this.error_code = in.readInt();
        this.from_meta = in.readParcelable(FileMetaInfo.class.getClassLoader());
        this.to_meta = in.readParcelable(FileMetaInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<FileManagerTaskListInfoResponse> CREATOR = new Parcelable.Creator<FileManagerTaskListInfoResponse>() {
        @Override
        public FileManagerTaskListInfoResponse createFromParcel(Parcel in) {
            return new FileManagerTaskListInfoResponse(in);
        }

        @Override
        public FileManagerTaskListInfoResponse[] newArray(int size) {
            return new FileManagerTaskListInfoResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(path);
        dest.writeInt(error_code);
        // writeParcelable also accepts null by writing a marker that readParcelable turns back
        // into null, so a missing meta survives the round trip.
        dest.writeParcelable(from_meta, 0);
        dest.writeParcelable(to_meta, 0);
    }





}
