package com.baidu.netdisA.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of a file manager task (copy, move, rename, delete, unzip, recycle bin restore/delete) as
 * broadcast with ACTION_FILE_MANAGER_PROGRESS under extra_file_manager_result.
 */
public class FileManagerBroadcastBean implements Parcelable {

    public long taskId;

    public int taskType;

    /**
     * The server status of the task: running, success or failed; null when there was no reply.
     */
    public String taskStatus;

    public int progress;

    public int taskError;

    public int totalFailedCount;

    public int failedType;

    /**
     * Directory whose list is asked for again when the task succeeds and callList is set.
     */
    public String destDir;

    public boolean callList;

    public FileManagerBroadcastBean(long taskId, int taskType, FileManagerTaskResponse response,
            int taskError, int totalFailedCount, int failedType, String destDir, boolean callList) {
        this.taskId = taskId;
        this.taskType = taskType;
        if (response != null) {
            this.taskStatus = response.status;
            this.progress = response.progress;
        }
        this.taskError = taskError;
        this.totalFailedCount = totalFailedCount;
        this.failedType = failedType;
        this.destDir = destDir;
        this.callList = callList;
    }

    public FileManagerBroadcastBean(Parcel in) {
        taskId = in.readLong();
        taskType = in.readInt();
        taskStatus = in.readString();
        progress = in.readInt();
        taskError = in.readInt();
        totalFailedCount = in.readInt();
        failedType = in.readInt();
        destDir = in.readString();
        callList = in.readInt() != 0;
    }

    public static final Parcelable.Creator<FileManagerBroadcastBean> CREATOR = new Parcelable.Creator<FileManagerBroadcastBean>() {
        @Override
        public FileManagerBroadcastBean createFromParcel(Parcel in) {
            return new FileManagerBroadcastBean(in);
        }

        @Override
        public FileManagerBroadcastBean[] newArray(int size) {
            return new FileManagerBroadcastBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeInt(taskType);
        dest.writeString(taskStatus);
        dest.writeInt(progress);
        dest.writeInt(taskError);
        dest.writeInt(totalFailedCount);
        dest.writeInt(failedType);
        dest.writeString(destDir);
        dest.writeInt(callList ? 1 : 0);
    }
}
