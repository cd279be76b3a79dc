/*
 * Carries a listing of archive entries for an unzip task: the request id, the task id and a list
 * of UnzipFileInfo items. Gson fills it from the reply. As a Parcelable it writes request_id, then
 * taskid, then the list, and the Parcel constructor reads them in that same order, so adding a
 * field means changing both.
 */
package com.baidu.netdisA.preview.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UnzipFileListResponse extends BaseResponse implements Parcelable {
    private static final String TAG = "UnzipFileListResponse";

    public static final Creator<UnzipFileListResponse> CREATOR = new Creator<UnzipFileListResponse>() {
        @Override
        public UnzipFileListResponse createFromParcel(Parcel in) {
            return new UnzipFileListResponse(in);
        }

        @Override
        public UnzipFileListResponse[] newArray(int size) {
            return new UnzipFileListResponse[size];
        }
    };
    @SerializedName("request_id")
    public long request_id;

    @SerializedName("taskid")
    public String taskid;

    @SerializedName("list")
    public ArrayList<UnzipFileInfo> list;

    public UnzipFileListResponse(Parcel in) {
        request_id = in.readLong();
        taskid = in.readString();
        // Each element is rebuilt through UnzipFileInfo's CREATOR, found through this class
        // loader, and a null list stays null.
        list = in.readArrayList(UnzipFileInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(request_id);
        dest.writeString(taskid);
        dest.writeList(list);
    }
}
