/*
 * Gson-mapped task quota reply: two long quota values and two String-to-Integer maps. It can be
 * parcelled. The longs go into the parcel directly. The maps go as Serializable values inside one
 * Bundle under fixed keys. Reading follows the write order: taskQuota, totalQuota, then the
 * Bundle.
 */
package com.baidu.netdisA.cloudfile.io.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class TaskQuota extends BaseResponse implements Parcelable {
    
    private static final String TAG = "TaskQuota";
    
    /**
     * These two keys are shared by writeToParcel and the Parcel constructor; renaming one on only
     * one side would make the map read back as null.
     */
    private static final String KEY_DETAL = "taskDetail";
    private static final String KEY_TIMES = "taskTimes";
    
    @SerializedName("task_quota")
    public long taskQuota;
    
    @SerializedName("total_quota")
    public long totalQuota;
    
    @SerializedName("task_detail")
    public HashMap<String, Integer> taskDetail;
    
    @SerializedName("task_times")
    public HashMap<String, Integer> taskTimes;
    
    public TaskQuota() {}
    
    /**
     * Must read the two longs before the Bundle because writeToParcel writes them first.
     */
    public TaskQuota(Parcel in) {
        taskQuota = in.readLong();
        totalQuota = in.readLong();
        // The Bundle holds both maps; a map written as null comes back as null.
        Bundle bundle = in.readBundle();
        // Unchecked cast; it depends on writeToParcel having stored a HashMap under each key.
        taskDetail = (HashMap<String, Integer>) bundle.getSerializable(KEY_DETAL);
        taskTimes = (HashMap<String, Integer>) bundle.getSerializable(KEY_TIMES);
    }

    public static final Parcelable.Creator<TaskQuota> CREATOR = new Parcelable.Creator<TaskQuota>() {
        public TaskQuota createFromParcel(Parcel in) {
            return new TaskQuota(in);
        }

        public TaskQuota[] newArray(int size) {
            return new TaskQuota[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskQuota);
        dest.writeLong(totalQuota);
        Bundle bundle = new Bundle();
        // Maps are stored as Serializable, so each String key and Integer value goes through Java
        // serialization inside the Bundle.
        bundle.putSerializable(KEY_DETAL, taskDetail);
        bundle.putSerializable(KEY_TIMES, taskTimes);
        dest.writeBundle(bundle);
    }

    @Override
    public String toString() {
        return "TaskQuota [taskQuota=" + taskQuota + ", totalQuota="
                + totalQuota + ", taskDetail=" + taskDetail + "]";
    }

}
