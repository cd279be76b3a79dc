/*
 * Carries a pushed offline-task notice made of a source string and a task id. Unlike the other
 * replies it does not extend RestResponse. The two strings cross a Parcel in the order from then
 * taskId, and CREATOR rebuilds the object through the Parcel constructor.
 */
package com.baidu.netdisA.share.io.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PushRestTaskResponse  implements Parcelable{
    private static final String TAG = "PushRestTaskResponse";
    private static final String PUSH_REST_TASK_PROGRESS_INFO = "push_rest_task_progress_info";
    public String from;
    /**
     * Filled from the JSON key task_id; from has no annotation, so it maps by its own field name.
     */
    @SerializedName("task_id")
    public String taskId;


    @Override
    public int describeContents() {
        return 0;
    }

    public PushRestTaskResponse(){

    }
    public PushRestTaskResponse(Parcel parcel){
        // Reads from, then taskId, matching the write order; swapping either side would exchange
        // the two values.
        from = parcel.readString();
        taskId = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(taskId);
        Bundle data = new Bundle();
    }

    public static final Creator<PushRestTaskResponse> CREATOR = new Creator<PushRestTaskResponse>() {
        public PushRestTaskResponse createFromParcel(Parcel source) {
            return new PushRestTaskResponse(source);
        }
        public PushRestTaskResponse[] newArray(int size) {
            return new PushRestTaskResponse[size];
        }
    };

}
