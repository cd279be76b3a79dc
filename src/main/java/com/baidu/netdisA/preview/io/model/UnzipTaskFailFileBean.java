/*
 * Describes one item that failed during an unzip-copy task: its sub-path, directory flag, error
 * code and error message. UnzipCopyTaskExtraResponse keeps these in its fail list, and its
 * writeList call reaches the writeToParcel here for each element.
 */
package com.baidu.netdisA.preview.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class UnzipTaskFailFileBean extends BaseResponse implements Parcelable {
    public static final Creator<UnzipTaskFailFileBean> CREATOR = new Creator<UnzipTaskFailFileBean>() {
        @Override
        public UnzipTaskFailFileBean createFromParcel(Parcel in) {
            return new UnzipTaskFailFileBean(in);
        }

        @Override
        public UnzipTaskFailFileBean[] newArray(int size) {
            return new UnzipTaskFailFileBean[size];
        }
    };
    private static final String TAG = "UnzipTaskFailFileBean";
    @SerializedName("subpath")
    public String subPath;

    @SerializedName("isdir")
    public int isDir;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("error_msg")
    public String errorMsg;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: subPath, isDir, errorCode,
     * errorMsg. A string written as null comes back null.
     */
    public UnzipTaskFailFileBean(Parcel in) {
        subPath = in.readString();
        isDir = in.readInt();
        errorCode = in.readInt();
        errorMsg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subPath);
        dest.writeInt(isDir);
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
    }
}
