/*
 * Runs as a background job that fetches progress for the task ids in the intent, resolves file
 * metadata for finished tasks, stores both in local databases and reports back through the
 * ResultReceiver. doRun first prunes the progress map, then sends the save paths of completed
 * tasks in one metadata request. attachDownloadPaths hands each returned file to matchFsid, the
 * progress is written through OfflineResourceDao, and the map is finally rebuilt from a cursor
 * over the completed task ids. The map on the response object is replaced in place, so the
 * receiver sees only the entries that survive that last step.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;
import com.baidu.netdisA.share.io.model.QueryRestTaskProgressResponse;
import com.baidu.netdisA.share.io.model.RestTaskProgressInfo;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * job: 查询离线下载订阅任务进度
 */
class QueryRestTasksProgressJob extends RestTaskJobBase {
    private final Context context;

    private final Intent intent;

    private final ResultReceiver receiver;

    private final String bduss;

    private final String uid;

    public QueryRestTasksProgressJob(Context context, Intent intent,
                                     ResultReceiver receiver, String bduss, String uid) {
        super("QueryRestTasksProgressJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    /**
     * 获取离线下载任务进度之后设置所有下载完成的任务的fsid
     *
     * @param progressResponse 进度依赖
     * @param metaResponse     fsid依赖
     * @param tasksCount       meta 文件数
     */
    private QueryRestTaskProgressResponse attachDownloadPaths(QueryRestTaskProgressResponse progressResponse,
                                                              GetMetaResponse metaResponse, int tasksCount) {
        // Every completed entry is paired with every metadata file, so 2 completed tasks and 3
        // files make 6 matchFsid calls; the response object is changed in place and returned.
        Set<Entry<String, RestTaskProgressInfo>> entries = progressResponse.restTaskProgressList.entrySet();
        for (Entry<String, RestTaskProgressInfo> entry : entries) {
            RestTaskProgressInfo progressInfo = entry.getValue();
            if (progressInfo != null) {
                // Entries with any other status are left without metadata.
                if (OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf() == progressInfo.status) {
                    for (int i = 0; i < tasksCount; i++) {
                        CloudFile fileTmp = metaResponse.info[i];
                        new StringBuilder("savepath=").append(progressInfo.savePath).append(" file=").append(fileTmp);
                        matchFsid(progressInfo, fileTmp);
                    }
                }
            }
        }
        return progressResponse;
    }

    @Override
    protected void doRun() {
        // Null when the extra is missing; it is passed unchanged to queryRestTaskProgress.
        ArrayList<String> params = intent.getStringArrayListExtra(
                "com.baidu.netdisA.EXTRA_REST_TASK_IDS");
        // Stays false if the progress query returns null or a null map, and the receiver then gets
        // code 2.
        boolean isErrorResult = false;
        try {
            QueryRestTaskProgressResponse getMetaResponse = queryRestTaskProgress(bduss, uid, params);
            if (getMetaResponse != null && getMetaResponse.restTaskProgressList != null) {
                int size = getMetaResponse.restTaskProgressList.size();
                ArrayList<String> fspaths = new ArrayList<String>(size);
                ArrayList<String> downloadingKeys = new ArrayList<String>(size);
                Set<Entry<String, RestTaskProgressInfo>> entrys = getMetaResponse.restTaskProgressList.entrySet();
                Iterator<Entry<String, RestTaskProgressInfo>> iterator = entrys.iterator();
                while (iterator.hasNext()) {
                    Entry<String, RestTaskProgressInfo> entry = iterator.next();
                    RestTaskProgressInfo proInfo = entry.getValue();
                    // Removing through the iterator is needed here, because calling remove on the
                    // map while looping over it would throw ConcurrentModificationException.
                    // Entries without a save path are dropped before any later step sees them.
                    if (proInfo == null || TextUtils.isEmpty(proInfo.savePath)) {
                        iterator.remove();
                        continue;
                    }
                    // Only completed tasks contribute keys and save paths. Running tasks stay in
                    // the map for the database insert but never enter downloadingKeys.
                    if (proInfo != null
                            && proInfo.status == OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf()) {
                        downloadingKeys.add(entry.getKey());
                        // 添加savePath
                        collectSavePaths(fspaths, proInfo);
                    }
                }
                // When no task is complete, no metadata request is made and the progress map goes
                // to the database unchanged.
                if (CollectionUtils.isNotEmpty(fspaths)) {
                    // 批量获取文件的meta信息 得到fsid
                    GetMetaResponse metaResponse = getMeta(fspaths, bduss, uid);
                    // 取meta信息设置到下载文件
                    CloudFileDbHelper dbHelper = new CloudFileDbHelper(bduss);
                    // Metadata is attached and cached only when the request returned a file array;
                    // otherwise the insert below still runs with the unmatched progress.
                    if (metaResponse != null && metaResponse.info != null) {
                        getMetaResponse = attachDownloadPaths(getMetaResponse,
                                metaResponse, metaResponse.info.length);
                        dbHelper.saveCloudFileArray(context, metaResponse.info);
                    }
                }
                // 将查询进度插入DB
                Cursor cursor = null;
                try {
                    // With no completed tasks the cursor stays null, and the rebuilt map below
                    // ends up empty.
                    if (CollectionUtils.isNotEmpty(downloadingKeys)) {
                        cursor = new OfflineResourceDao(bduss).queryDownloadingByTaskIds(context, downloadingKeys);
                    }
                    // The boolean this returns decides the code sent at the end: true sends code 1
                    // with the response, and false sends code 2.
                    isErrorResult = new OfflineResourceDao(bduss).insertFromProgressResponse(getMetaResponse, context);
                    // 构建新的返回任务集合
                    HashMap<String, RestTaskProgressInfo> result = new HashMap<String, RestTaskProgressInfo>();
                    // Example: task A is complete, B is running and C has no save path. C was
                    // removed and downloadingKeys is [A], so the new map holds A only if the
                    // cursor returns A. B is never kept because its key was never queried.
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            // Column 0 of the cursor is read as the task id key.
                            String key = cursor.getString(0);
                            if (getMetaResponse.restTaskProgressList.containsKey(key)) {
                                result.put(key, getMetaResponse.restTaskProgressList.get(key));
                            }
                        }
                    }
                    getMetaResponse.restTaskProgressList = result;
                } finally {
                    // Closed in finally so that an exception from the insert does not leave the
                    // cursor open.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            if (receiver != null) {
                if (isErrorResult) {
                    Bundle data = new Bundle();
                    data.putParcelable("com.baidu.netdisA.RESULT", getMetaResponse);
                    receiver.send(1, data);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}
