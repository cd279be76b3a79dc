/*
 * Holds the per-task progress map that a rest call returns, keyed by task id under the task_info
 * JSON field, and carries it between components as a Parcelable. The map travels inside a Bundle
 * under one fixed key, so the Parcel constructor and writeToParcel must agree on that key.
 * getFinishTaskSize joins the map with the local offline resource table, opening one cursor for
 * each task the server reports complete.
 */
package com.baidu.netdisA.share.io.model;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * @className: QueryRestTaskProgressResponse.java
 * @classDescription: rest接口返回的任务进度数据结构
 */
public class QueryRestTaskProgressResponse extends RestResponse implements Parcelable {
    private static final String TAG = "QueryTaskRestInfoResponse";
    
    /**
     * Bundle key shared by writeToParcel and the Parcel constructor; changing it on only one side
     * makes the read find nothing.
     */
    private static final String REST_TASK_PROGRESS_LIST = "rest_task_progress_list";
    
    @SerializedName("task_info")
    public HashMap<String, RestTaskProgressInfo> restTaskProgressList;

    public QueryRestTaskProgressResponse() {
    }

    public static final Parcelable.Creator<QueryRestTaskProgressResponse> CREATOR =
            new Parcelable.Creator<QueryRestTaskProgressResponse>() {

        @Override
        public QueryRestTaskProgressResponse createFromParcel(final Parcel in) {
            return new QueryRestTaskProgressResponse(in);
        }

        @Override
        public QueryRestTaskProgressResponse[] newArray(final int size) {
            return new QueryRestTaskProgressResponse[size];
        }
    };
    
    public QueryRestTaskProgressResponse(final Parcel in) {
        Bundle bundle;
        
        bundle = in.readBundle();
        // Reads back the Bundle that writeToParcel wrote and casts the stored map. A missing key
        // leaves the list null, which getFinishTaskSize treats as empty.
        restTaskProgressList = (HashMap<String, RestTaskProgressInfo>)bundle.getSerializable(REST_TASK_PROGRESS_LIST);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 统计服务端已下载完成、但本地数据库中状态尚未完成的任务数
     */
    public int getFinishTaskSize() {
        int finishedCount = 0;
        if (null == restTaskProgressList || 0 == restTaskProgressList.size()) {
            return 0;
        }
        
        Iterator<Map.Entry<String, RestTaskProgressInfo>> iterator = restTaskProgressList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, RestTaskProgressInfo> entry = iterator.next();
            RestTaskProgressInfo restTaskProgressInfo = entry.getValue();
            
            String taskId = entry.getKey();
            String strRestResult = "RESULT=" + restTaskProgressInfo;
            strRestResult += " status=" + restTaskProgressInfo.status;
            
            boolean isDownloadFinished = false;
            OfflineResourceDao offlineResourceDao = new OfflineResourceDao(AccountUtils.getInstance().getBduss());
            // Only tasks the server marks DOWNLOAD_COMPLETE are checked against the local table;
            // for any other status no query runs and the task is not counted.
            if (restTaskProgressInfo.status == OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf()) {
                Cursor cursor = offlineResourceDao.queryByTaskId(BaseApplication.getAppContext(), taskId);
                
                if (cursor != null) {
                    // A task counts when its first local row has a status other than
                    // DOWNLOAD_COMPLETE, and a task with no local row is not counted. For example,
                    // two server-complete tasks, one stored as complete and one stored as
                    // downloading, give 1.
                    if (cursor.moveToFirst()) {
                        if (OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf() != cursor.getInt(cursor.getColumnIndex("status"))) {
                            isDownloadFinished = true;
                        }
                    }
                    // Closed inside the null check, so each cursor is released before the next
                    // entry is handled.
                    cursor.close();
                }
            }
            if (isDownloadFinished) {
                finishedCount++;
            }
        }
        
        return finishedCount++;
    }
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        Bundle bundle;
        
        bundle = new Bundle();
        bundle.putSerializable(REST_TASK_PROGRESS_LIST, restTaskProgressList);
        
        dest.writeBundle(bundle);
    }
}
