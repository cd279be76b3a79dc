/*
 * Describes the polled state of an unzip-copy task: status text, progress, a task error number, a
 * nested extra result and a query interval. Gson fills it from the reply. As a Parcelable it
 * writes the six fields in a fixed order that the Parcel constructor reads back in the same order.
 * The nested extra is written through its own writeToParcel, so changing the order on either side
 * shifts every later field.
 */
package com.baidu.netdisA.preview.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class UnzipCopyTaskResponse extends BaseResponse implements Parcelable {
    private static final String TAG = "UnzipCopyTaskResponse";

    public static final Creator<UnzipCopyTaskResponse> CREATOR = new Creator<UnzipCopyTaskResponse>() {
        @Override
        public UnzipCopyTaskResponse createFromParcel(Parcel in) {
            return new UnzipCopyTaskResponse(in);
        }

        @Override
        public UnzipCopyTaskResponse[] newArray(int size) {
            return new UnzipCopyTaskResponse[size];
        }
    };
    @SerializedName("request_id")
    public long requestId;

    @SerializedName("status")
    public String status;

    @SerializedName("progress")
    public int progress;

    @SerializedName("task_errno")
    public int taskErrno;

    @SerializedName("extra")
    public UnzipCopyTaskExtraResponse extra;

    @SerializedName("query_interval")
    public int queryInterval;

    public UnzipCopyTaskResponse(Parcel in) {
        requestId = in.readLong();
        status = in.readString();
        progress = in.readInt();
        taskErrno = in.readInt();
        // A null extra is read back as null. Otherwise the given class loader resolves
        // UnzipCopyTaskExtraResponse's CREATOR from the class name written by writeParcelable.
        extra = in.readParcelable(UnzipCopyTaskExtraResponse.class.getClassLoader());
        queryInterval = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(requestId);
        dest.writeString(status);
        dest.writeInt(progress);
        dest.writeInt(taskErrno);
        dest.writeParcelable(extra, 0);
        dest.writeInt(queryInterval);
    }
}
