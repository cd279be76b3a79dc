/*
 * Reports the polled state of an unzip-list task. It has the same shape as UnzipCopyTaskResponse
 * but nests an UnzipListTaskExtraResponse instead. Gson fills it from the reply. As a Parcelable
 * it writes request id, status, progress, task error number, extra and query interval in that
 * order, and the Parcel constructor reads them back in the same sequence, so reordering either
 * side corrupts every later field.
 */
package com.baidu.netdisA.preview.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class UnzipListTaskResponse extends BaseResponse implements Parcelable {
    private static final String TAG = "UnzipTaskResponse";

    public static final Creator<UnzipListTaskResponse> CREATOR = new Creator<UnzipListTaskResponse>() {
        @Override
        public UnzipListTaskResponse createFromParcel(Parcel in) {
            return new UnzipListTaskResponse(in);
        }

        @Override
        public UnzipListTaskResponse[] newArray(int size) {
            return new UnzipListTaskResponse[size];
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
    public UnzipListTaskExtraResponse extra;

    @SerializedName("query_interval")
    public int queryInterval;

    public UnzipListTaskResponse(Parcel in) {
        requestId = in.readLong();
        status = in.readString();
        progress = in.readInt();
        taskErrno = in.readInt();
        extra = in.readParcelable(UnzipListTaskExtraResponse.class.getClassLoader());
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
        // Flags 0 are passed on to the nested writeToParcel, and a null extra is written as a null
        // marker that readParcelable turns back into null.
        dest.writeParcelable(extra, 0);
        dest.writeInt(queryInterval);
    }
}
