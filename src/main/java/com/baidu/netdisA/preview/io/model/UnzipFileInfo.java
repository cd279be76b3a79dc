/*
 * Describes one entry inside an archive: its name, a directory flag and its size. It is the
 * element type of the lists in UnzipFileListResponse, UnzipListTaskExtraResponse and
 * UnzipResponse. It parcels its three fields in the order name, isdir, size.
 */
package com.baidu.netdisA.preview.io.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UnzipFileInfo implements Parcelable {
    private static final String TAG = "UnzipFileInfo";

    public static final Creator<UnzipFileInfo> CREATOR = new Creator<UnzipFileInfo>() {
        @Override
        public UnzipFileInfo createFromParcel(Parcel in) {
            return new UnzipFileInfo(in);
        }

        @Override
        public UnzipFileInfo[] newArray(int size) {
            return new UnzipFileInfo[size];
        }
    };
    /**
     * This field has no SerializedName annotation, so Gson matches it to a JSON key spelled
     * exactly file_name.
     */
    public String file_name;

    /**
     * 是否是文件夹
     */
    public int isdir;

    /**
     * 文件大小
     */
    public long size;

    public UnzipFileInfo() {
    }

    public UnzipFileInfo(Parcel in) {
        file_name = in.readString();
        isdir = in.readInt();
        size = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A 12-byte a.txt with isdir 0 gives {'file_name':a.txt, 'isdir':0, 'size':12}, and the
        // name is not quoted even though the keys are.
        return "{'file_name':" + file_name + ", " +
                        "'isdir':" + isdir + ", " +
                        "'size':" + size + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file_name);
        dest.writeInt(isdir);
        dest.writeLong(size);
    }
}
