/*
 * Holds the state of a server-side file manager task, parsed from JSON under its SerializedName
 * keys, with per-item results in list, and moves it across a Parcel. The constructor and
 * writeToParcel must keep the same field order: status, taskErrno, progress, total, then list.
 */
package com.baidu.netdisA.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FileManagerTaskResponse extends BaseResponse implements Parcelable {

    private static final String TAG = "FileManagerTaskResponse";

    @SerializedName("status")
    public String status;

    @SerializedName("task_errno")
    public int taskErrno;

    @SerializedName("list")
    public ArrayList<FileManagerTaskListInfoResponse> list;

    @SerializedName("progress")
    public int progress;

    @SerializedName("total")
    public int total;

    public FileManagerTaskResponse(Parcel in) {
        status = in.readString();
        taskErrno = in.readInt();
        progress = in.readInt();
        total = in.readInt();
        // readArrayList needs the item class loader to rebuild each
        // FileManagerTaskListInfoResponse that writeList wrote through its CREATOR.
        list = in.readArrayList(FileManagerTaskListInfoResponse.class.getClassLoader());
    }

    public static final Parcelable.Creator<FileManagerTaskResponse> CREATOR = new Parcelable.Creator<FileManagerTaskResponse>() {
        @Override
        public FileManagerTaskResponse createFromParcel(Parcel in) {
            return new FileManagerTaskResponse(in);
        }

        @Override
        public FileManagerTaskResponse[] newArray(int size) {
            return new FileManagerTaskResponse[size];
        }
    };



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeInt(taskErrno);
        dest.writeInt(progress);
        dest.writeInt(total);
        // Fields inherited from BaseResponse are not written here, so they do not travel through
        // the Parcel.
        dest.writeList(list);
    }



}
