/*
 * Carries one item's errno and path across a Parcel, with errno written and read before path, and
 * toString renders both as a short text.
 */
package com.baidu.netdisA.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of one item of a file manager, transfer or save request: its path and errno (0 when the
 * item went through).
 */
public class InfoResponse implements Parcelable {

    public int errno;

    public String path;

    public InfoResponse() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, so changing one side without the
     * other misreads the parcel.
     */
    public InfoResponse(Parcel in) {
        errno = in.readInt();
        path = in.readString();
    }

    public static final Parcelable.Creator<InfoResponse> CREATOR = new Parcelable.Creator<InfoResponse>() {
        @Override
        public InfoResponse createFromParcel(Parcel in) {
            return new InfoResponse(in);
        }

        @Override
        public InfoResponse[] newArray(int size) {
            return new InfoResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeString(path);
    }

    /**
     * The path is not quoted: errno 3 with path /a gives {'errno':3, 'path':/a}, and a null path
     * prints null.
     */
    @Override
    public String toString() {
        return "{'errno':" + errno + ", 'path':" + path + "}";
    }
}
