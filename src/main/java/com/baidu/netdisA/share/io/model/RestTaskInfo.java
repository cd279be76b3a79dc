/*
 * Describes one offline download task as sent to and returned by the rest API, with Gson mapping
 * the snake_case keys and Parcelable carrying the task between components. Callers outside the
 * class create new tasks through the obtain factories, which fix the type code, and then fill the
 * remaining public fields. Scalar fields are written to the Parcel one by one and the file list
 * rides in a Bundle, so writeToParcel and the Parcel constructor must keep the same order.
 */
package com.baidu.netdisA.share.io.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 
 * @classFileName: RestTaskInfo.java
 * @classDescription: rest接口返回的任务信息数据结构
 */
public class RestTaskInfo implements Parcelable {
    private static final String TAG = "RestTaskInfo";
    
    @SerializedName("task_id")
    public String taskId;
    
    @SerializedName("task_name")
    public String taskName;
    
    public int result;
    
    @SerializedName("save_path")
    public String savePath;
    
    @SerializedName("source_url")
    public String sourceUrl;
    
    @SerializedName("source_path")
    public String sourcePath;
    
    public int type;
    
    /**
     * Starts at 0; factory-built tasks keep that value until a caller sets it.
     */
    @SerializedName("rate_limit")
    public int rateLimit = 0;
    
    /**任务超时时间*/
    public long timeout;
    
    /*回调地址*/
    public String callback;
    
    /**
     * 任务状态
     */
    public int status = OfflineResourceEnum.TASK_INVALID.valueOf();
    
    /**
     * 任务添加时间
     */
    @SerializedName("create_time")
    public long createTime;
    
    @SerializedName("file_list")
    public ArrayList<RestTaskFileListInfo> fileList;
    
    public long fsid;
    
    @SerializedName("file_sha1")
    public String sha1;
    
    @SerializedName("selected_idx")
    public String selectedIdx;
    
    /**
     * 任务来源
     */
    @SerializedName("task_from")
    public int taskFrom;
    
    @SerializedName("od_type")
    public int odType;
    

    /**
     * Private, so code outside the class builds tasks only through the obtain factories or a
     * Parcel. Status still starts at TASK_INVALID and rateLimit at 0.
     */
    private RestTaskInfo() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so inserting or moving one
     * field on either side shifts every later read. The file list comes from a Bundle keyed by
     * RestTaskFileListInfo's simple class name.
     */
    public RestTaskInfo(Parcel in) {
        Bundle bundle;
        
        taskId = in.readString();
        taskName = in.readString();
        result = in.readInt();
        savePath = in.readString();
        sourceUrl = in.readString();
        sourcePath = in.readString();
        type = in.readInt();
        rateLimit = in.readInt();
        timeout = in.readLong();
        callback = in.readString();
        status = in.readInt();
        createTime = in.readLong();
        selectedIdx = in.readString();
        taskFrom = in.readInt();
        fsid = in.readLong();
        sha1 = in.readString();
        odType = in.readInt();

        bundle = in.readBundle();
        fileList = (ArrayList<RestTaskFileListInfo>) bundle.getSerializable(RestTaskFileListInfo.class.getSimpleName());
    }

    public static final Parcelable.Creator<RestTaskInfo> CREATOR =
            new Parcelable.Creator<RestTaskInfo>() {

        @Override
        public RestTaskInfo createFromParcel(final Parcel in) {
            return new RestTaskInfo(in);
        }

        @Override
        public RestTaskInfo[] newArray(final int size) {
            return new RestTaskInfo[size];
        }
    };
    
    /**
     * The factories set these type codes: HTTP 0, FTP 1, BT 2, Emule 3 and magnet 4. isBT relies
     * on code 2.
     */
    public static RestTaskInfo obtainBTRestTaskInfo() {
        RestTaskInfo RestTaskInfo = new RestTaskInfo();
        RestTaskInfo.type = 2;
        
        return RestTaskInfo;
    }
    
    public static RestTaskInfo obtainEmuleRestTaskInfo() {
        RestTaskInfo RestTaskInfo = new RestTaskInfo();
        RestTaskInfo.type = 3;
        
        return RestTaskInfo;
    }
    
    public static RestTaskInfo obtainFtpRestTaskInfo() {
        RestTaskInfo RestTaskInfo = new RestTaskInfo();
        RestTaskInfo.type = 1;
        
        return RestTaskInfo;
    }
    
    public static RestTaskInfo obtainHttpRestTaskInfo() {
        RestTaskInfo RestTaskInfo = new RestTaskInfo();
        RestTaskInfo.type = 0;
        
        return RestTaskInfo;
    }
    
    public static RestTaskInfo obtainMagnetRestTaskInfo() {
        RestTaskInfo RestTaskInfo = new RestTaskInfo();
        RestTaskInfo.type = 4;
        
        return RestTaskInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * True when either odType or type is 2, so a task counts as BT from the server's od_type even
     * if its type was never set to the BT code.
     */
    public boolean isBT() {
        return (2 == odType
                || 2 == type);
    }

    /**
     * The text leaves out fsid, selectedIdx, odType and the file list.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TAG:").append(TAG).append(", ");

        sb.append("task_id:");
        sb.append(taskId);
        sb.append(",task_name:");
        sb.append(taskName);
        sb.append(",result:");
        sb.append(result);
        sb.append(",save_path:");
        sb.append(savePath);
        sb.append(",source_url:");
        sb.append(sourceUrl);
        sb.append(",source_path:");
        sb.append(sourcePath);
        sb.append(",type:");
        sb.append(type);
        sb.append(",rate_limit:");
        sb.append(rateLimit);
        sb.append(",timeout:");
        sb.append(timeout);
        sb.append(",callback:");
        sb.append(callback);

        sb.append(",status:");
        sb.append(status);

        sb.append(",create_time:");
        sb.append(createTime);
        
        sb.append(",taskFrom:");
        sb.append(taskFrom);
        
        sb.append(",sha1:");
        sb.append(sha1);

        return sb.toString();
    }

    /**
     * Writes the scalars first, in the order the Parcel constructor reads them, then a Bundle
     * holding the file list under the same key. A null list is stored as null and read back as
     * null.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        Bundle bundle;
        
        dest.writeString(taskId);
        dest.writeString(taskName);
        dest.writeInt(result);
        dest.writeString(savePath);
        dest.writeString(sourceUrl);
        dest.writeString(sourcePath);
        dest.writeInt(type);
        dest.writeInt(rateLimit);
        dest.writeLong(timeout);
        dest.writeString(callback);
        dest.writeInt(status);
        dest.writeLong(createTime);
        dest.writeString(selectedIdx);
        dest.writeInt(taskFrom);
        dest.writeLong(fsid);
        dest.writeString(sha1);
        dest.writeInt(odType);
        
        bundle = new Bundle();
        bundle.putSerializable(RestTaskFileListInfo.class.getSimpleName(), fileList);
        dest.writeBundle(bundle);
    }
}
