/*
 * Progress of one offline task as the rest API reports it: state codes, byte counts and
 * timestamps, parsed by Gson and passed through Parcels. QueryRestTaskProgressResponse keeps these
 * per task id and compares their status with local rows.
 */
package com.baidu.netdisA.share.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 
 * @className: RestTaskProgressInfo.java
 * @classDescription: 任务进度信息模型
 */
public class RestTaskProgressInfo implements Parcelable {
    private static final String TAG = "RestTaskProgressInfo";
    
    public int result;
    
    /**
     * 任务状态
     */
    public int status;
    
    /**
     * Left out of the Parcel format.
     */
    public long fsid;
    
    @SerializedName("file_size")
    public long fileSize;
    
    @SerializedName("finished_size")
    public long finishedSize;
    
    /*任务添加时间*/
    @SerializedName("create_time")
    public long createTime;
    
    @SerializedName("start_time")
    public long startTime;
    
    /*任务完成时间*/ 
    @SerializedName("finish_time")
    public long finishTime;
    
    @SerializedName("source_url")
    public String sourceUrl;
    
    @SerializedName("task_name")
    public String taskName;
    
    @SerializedName("save_path")
    public String savePath;
    
    @SerializedName("file_list")
    public ArrayList<RestTaskFileListInfo> fileList;
    
    public RestTaskProgressInfo() {
        super();
    }
    
    /**
     * Reads the same sequence that writeToParcel writes. fsid and sourceUrl are not part of it, so
     * after a Parcel round trip they come back as 0 and null.
     */
    public RestTaskProgressInfo(Parcel source) {
        result = source.readInt();
        status = source.readInt();
        fileSize = source.readLong();
        finishedSize = source.readLong();
        createTime = source.readLong();
        startTime = source.readLong();
        finishTime = source.readLong();
        
        taskName = source.readString();
        savePath = source.readString();
        
        // Elements are built with this class's loader. A list written as null reads back as null.
        fileList = source.readArrayList(RestTaskProgressInfo.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<RestTaskProgressInfo> CREATOR =
            new Parcelable.Creator<RestTaskProgressInfo>() {

        @Override
        public RestTaskProgressInfo createFromParcel(final Parcel in) {
            return new RestTaskProgressInfo(in);
        }

        @Override
        public RestTaskProgressInfo[] newArray(final int size) {
            return new RestTaskProgressInfo[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * The text leaves out fsid, sourceUrl and fileList.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TAG:").append(TAG).append(", ");

        sb.append("result:");
        sb.append(result);
        
        sb.append(",status:");
        sb.append(status);
        
        sb.append(",file_size:");
        sb.append(fileSize);
        
        sb.append(",finished_size:");
        sb.append(finishedSize);
        
        sb.append(",create_time:");
        sb.append(createTime);
        
        sb.append(",start_time:");
        sb.append(startTime);
        
        sb.append(",finish_time:");
        sb.append(finishTime);
        
        sb.append(",taskName:");
        sb.append(taskName);
        
        sb.append(",savePath:");
        sb.append(savePath);

        return sb.toString();
    }
    
    /**
     * The order must mirror the Parcel constructor: two ints, five longs, two strings, then the
     * list.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(result);
        dest.writeInt(status);
        dest.writeLong(fileSize);
        dest.writeLong(finishedSize);
        dest.writeLong(createTime);
        dest.writeLong(startTime);
        dest.writeLong(finishTime);
        dest.writeString(taskName);
        dest.writeString(savePath);
        
        dest.writeList(fileList);
        
    }
}
