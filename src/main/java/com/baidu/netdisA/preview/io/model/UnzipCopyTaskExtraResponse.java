/*
 * Holds the extra result of an unzip-copy task: the target path, two success counts and a list of
 * failed items. Gson fills it, and UnzipCopyTaskResponse nests it in its extra field. As a
 * Parcelable it must keep the order path, successNum, successFileNum, failList on both write and
 * read.
 */
package com.baidu.netdisA.preview.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UnzipCopyTaskExtraResponse extends BaseResponse implements Parcelable {
    private static final String TAG = "UnzipCopyTaskExtraResponse";

    public static final Creator<UnzipCopyTaskExtraResponse> CREATOR = new Creator<UnzipCopyTaskExtraResponse>() {
        @Override
        public UnzipCopyTaskExtraResponse createFromParcel(Parcel in) {
            return new UnzipCopyTaskExtraResponse(in);
        }

        @Override
        public UnzipCopyTaskExtraResponse[] newArray(int size) {
            return new UnzipCopyTaskExtraResponse[size];
        }
    };
    @SerializedName("topath")
    public String toPath;
    @SerializedName("success_num")
    public int successNum;
    @SerializedName("success_file_num")
    public int successFileNum;
    @SerializedName("fail_list")
    public ArrayList<UnzipTaskFailFileBean> failList;

    /**
     * The class loader lets Parcel find UnzipTaskFailFileBean's CREATOR for each element. A list
     * written as null comes back null, and an empty list comes back empty.
     */
    public UnzipCopyTaskExtraResponse(Parcel in) {
        toPath = in.readString();
        successNum = in.readInt();
        successFileNum = in.readInt();
        failList = in.readArrayList(UnzipTaskFailFileBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toPath);
        dest.writeInt(successNum);
        dest.writeInt(successFileNum);
        // writeList tags each element with its type, so every entry has to be something Parcel can
        // write.
        dest.writeList(failList);
    }
}
