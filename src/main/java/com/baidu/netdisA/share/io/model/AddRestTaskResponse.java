/*
 * Holds the reply to adding an offline-download task: the new task id and a rapid-download flag,
 * with requestId taken from RestResponse. The three values cross an Android Parcel in a fixed
 * order, and the Parcel constructor reads them back in that same order through CREATOR.
 */
package com.baidu.netdisA.share.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddRestTaskResponse  extends RestResponse implements Parcelable{
    private static final String TAG = "AddTaskRestResponse";

    @SerializedName("task_id")
    public String taskId;
    @SerializedName("rapid_download")
    public int rapidDownload;


    @Override
    public int describeContents() {
        return 0;
    }

    public AddRestTaskResponse(){

    }
    /**
     * The read order taskId, requestId, rapidDownload must match writeToParcel exactly, or the
     * values land in the wrong fields.
     */
    public AddRestTaskResponse(Parcel parcel){
        taskId = parcel.readString();
        requestId = parcel.readLong();
        rapidDownload = parcel.readInt();
    }

    @Override
    public String toString(){
        // Prints the tag, the parent's text, then task_id and rapid_download as comma-separated
        // pairs.
        return "TAG:"+TAG
                +","+super.toString()
                +",task_id:"+taskId
                +",rapid_download:"+rapidDownload;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeLong(requestId);
        dest.writeInt(rapidDownload);
    }

    public static final Creator<AddRestTaskResponse> CREATOR = new Creator<AddRestTaskResponse>() {
        public AddRestTaskResponse createFromParcel(Parcel source) {
            return new AddRestTaskResponse(source);
        }
        public AddRestTaskResponse[] newArray(int size) {
            return new AddRestTaskResponse[size];
        }
    };

}
