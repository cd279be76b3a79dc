/*
 * Reads and writes offline download task rows and transfer file rows for one account through a
 * ContentResolver, with every URI scoped by the owner id given at construction. Resource objects
 * become column values through a filter that leaves out unset fields, used both for single inserts
 * and for ContentProviderOperation batches. Batch methods collect one operation per item, send
 * them in a single applyBatch call on the offline resources authority, and report true when a
 * non-empty result array comes back. The meta, progress and rest task entry points convert server
 * responses to OfflineResource objects, then call the batch insert, update or replace methods.
 */
package com.baidu.netdisA.share.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;
import com.baidu.netdisA.share.io.model.QueryRestTaskProgressResponse;
import com.baidu.netdisA.share.io.model.RestTaskInfo;
import com.baidu.netdisA.share.io.model.RestTaskProgressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线资源数据表OfflineResourceRar
 */
public class OfflineResourceDao {
    /**
     * Account key passed to withBduss for every URI this DAO builds, so each query, insert, update
     * and delete is addressed to this owner's URI.
     */
    private String ownerId;

    public OfflineResourceDao(String userId) {
        ownerId = userId;
    }

    /**
     * 将所有拥有值的属性加入Builder
     */
    private ContentProviderOperation.Builder addResourceValues(ContentProviderOperation.Builder builder,
                                                               OfflineResource resource) {
        // Zero, empty strings and -1 mean unset and are left out, so an update built here touches
        // only the columns the resource carries. For example, a resource with just mTaskId and
        // mStatus set yields an operation that writes only task_id and status. As a result, a
        // column cannot be set to 0 or to an empty string through this method.
        if (resource.mCreateTime != 0) {
            builder.withValue("create_time", resource.mCreateTime);
        }
        if (resource.mFileSize != 0) {
            builder.withValue("file_size", resource.mFileSize);
        }
        if (resource.mFinishSize != 0) {
            builder.withValue("finish_size", resource.mFinishSize);
        }
        if (resource.mFinishTime != 0) {
            builder.withValue("finish_time", resource.mFinishTime);
        }
        if (!TextUtils.isEmpty(resource.mFsid)) {
            builder.withValue("fsid", resource.mFsid);
        }
        if (!TextUtils.isEmpty(resource.mServerUrl)) {
            builder.withValue("server_url", resource.mServerUrl);
        }
        if (!TextUtils.isEmpty(resource.mSourceUrl)) {
            builder.withValue("source_url", resource.mSourceUrl);
        }
        if (resource.mStartTime != 0) {
            builder.withValue("start_time", resource.mStartTime);
        }
        // status, task_type and task_category use -1 as unset, so a value of 0 is written for
        // these three, unlike for the numeric fields above.
        if (resource.mStatus != -1) {
            builder.withValue("status", resource.mStatus);
        }
        if (!TextUtils.isEmpty(resource.mTaskId)) {
            builder.withValue("task_id", resource.mTaskId);
        }
        if (!TextUtils.isEmpty(resource.mTaskName)) {
            // The name is stored percent-decoded, so "a%20b" is saved as "a b".
            builder.withValue("task_name", Uri.decode(resource.mTaskName));
        }
        if (resource.mTaskType != -1) {
            builder.withValue("task_type", resource.mTaskType);
        }
        if (resource.mTaskCategory != -1) {
            builder.withValue("task_category", resource.mTaskCategory);
        }
        return builder;
    }

    private ContentValues buildTransferValues(long taskId, String filePath, String uk, String shareId, String fsid,
            int type) {
        // All six columns are put even when null; the initial schema declares every column except
        // fsid NOT NULL, so fsid is the only one that may be passed as null.
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        values.put("server_path", filePath);
        values.put("uk", uk);
        values.put("share_id", shareId);
        values.put("fsid", fsid);
        values.put("type", type);
        return values;
    }

    /**
     * 转换JavaBean成ContentValue
     */
    private ContentValues toContentValues(OfflineResource resource) {
        // Applies the same filters as addResourceValues, for the single insert path; a new field
        // must be added to both methods to be stored the same way.
        ContentValues values = new ContentValues();
        if (resource.mCreateTime != 0) {
            values.put("create_time", resource.mCreateTime);
        }
        if (resource.mFileSize != 0) {
            values.put("file_size", resource.mFileSize);
        }
        if (resource.mFinishSize != 0) {
            values.put("finish_size", resource.mFinishSize);
        }
        if (resource.mFinishTime != 0) {
            values.put("finish_time", resource.mFinishTime);
        }
        if (!TextUtils.isEmpty(resource.mFsid)) {
            values.put("fsid", resource.mFsid);
        }
        if (!TextUtils.isEmpty(resource.mServerUrl)) {
            values.put("server_url", resource.mServerUrl);
        }
        if (!TextUtils.isEmpty(resource.mSourceUrl)) {
            values.put("source_url", resource.mSourceUrl);
        }
        if (resource.mStartTime != 0) {
            values.put("start_time", resource.mStartTime);
        }
        if (resource.mStatus != -1) {
            values.put("status", resource.mStatus);
        }
        if (!TextUtils.isEmpty(resource.mTaskId)) {
            values.put("task_id", resource.mTaskId);
        }
        if (!TextUtils.isEmpty(resource.mTaskName)) {
            values.put("task_name", Uri.decode(resource.mTaskName));
        }
        if (resource.mTaskType != -1) {
            values.put("task_type", resource.mTaskType);
        }
        if (resource.mTaskCategory != -1) {
            values.put("task_category", resource.mTaskCategory);
        }
        return values;
    }

    /**
     * 插入一条离线下载记录
     *
     * @param context  上下文
     * @param resource 离线下载资源
     * @return id
     */
    public long insertResource(Context context, OfflineResource resource) {
        // A null resource is rejected up front; otherwise the row id is parsed from the URI the
        // provider returns.
        if (resource == null) {
            throw new NullPointerException("insert resource is null");
        }
        ContentValues values = toContentValues(resource);
        Uri result = context.getContentResolver().insert(OfflineResourceUris.withBduss(ownerId), values);
        return OfflineResourceUris.getId(result);
    }

    /**
     * 查询给定状态的任务id
     */
    public ArrayList<String> queryTaskIdsByStatus(Context context, OfflineResourceEnum status) {
        ContentResolver resolver = context.getContentResolver();
        // The status code from valueOf() is bound as a string argument. The result holds one
        // task_id per matching row, duplicates included, and is empty when the cursor is null or
        // has no rows.
        Cursor cursor = resolver.query(OfflineResourceUris.withBduss(ownerId),
                new String[]{"task_id"}, "status=?",
                new String[]{String.valueOf(status.valueOf())}, null);
        ArrayList<String> taskIds = new ArrayList<>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    taskIds.add(cursor.getString(cursor.getColumnIndex("task_id")));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskIds;
    }

    /**
     * 使无效
     */
    public void resetSid(Context context) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        // The update has no selection, so the provider for the DatabasesUri URI decides which rows
        // get sid set to "empty". The batch still goes through the offline resources authority.
        operations.add(ContentProviderOperation.newUpdate(DatabasesUri.withBduss(ownerId))
                .withValue("sid", "empty").build());
        try {
            // Every exception is caught and the method returns nothing, so a caller cannot tell
            // whether the reset happened.
            context.getContentResolver().applyBatch(OfflineResourcesContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.getMessage();
        } catch (OperationApplicationException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 根据taskid删除
     */
    public void deleteByTaskId(Context context, String taskId) {
        // A null context makes this call do nothing; otherwise rows whose task_id equals the
        // argument are deleted.
        if (null != context) {
            ContentResolver getContentResolver = context.getContentResolver();
            getContentResolver.delete(OfflineResourceUris.withBduss(ownerId), "task_id=?",
                    new String[]{taskId});
        }
    }
    /**
     * Returns true only when the delete removed at least one row, so deleting a type that has no
     * rows gives false. Unlike deleteByTaskId, this method does not check context for null.
     */
    public boolean deleteByTaskType(Context context, int taskType){
        boolean success = false;
        ContentResolver getContentResolver = context.getContentResolver();
        int raw = getContentResolver.delete(OfflineResourceUris.withBduss(ownerId), "task_type=?",
                new String[]{String.valueOf(taskType)});
        if(raw > 0){
            success = true;
        }
        return success;
    }

    /**
     * Returns false for a null context; otherwise success means the id parsed from the returned
     * URI is above zero.
     */
    public boolean insertTransferFile(Context context, long taskId, String filePath, String uk, String shareId,
            String fsid, int type) {
        if (null == context) {
            return false;
        }
        ContentResolver getContentResolver = context.getContentResolver();
        Uri uri = getContentResolver.insert(TransferFileResource.withBduss(ownerId),
                buildTransferValues(taskId, filePath, uk, shareId, fsid, type));
        if (TransferFileResource.getId(uri) > 0) {
            return true;
        }
        return false;
    }

    /**
     * getmeta接口完成后，判断是否是加入离线下载文件夹，如果是写入db
     *
     * @param context
     * @param response getmeta的返回结果
     * @param pathList 加入离线下载的文件列表
     * @return 执行是否成功
     */
    public boolean insertFromMetaResponse(Context context, GetMetaResponse response, ArrayList<String> pathList) {
        // Saves every file in the response to the cloud file cache, picks the files that match
        // pathList, converts them, inserts them in one batch and broadcasts on success. A null
        // response or a null info array gives false before anything is saved.
        if (response == null) {
            return false;
        }

        CloudFile[] originalFiles = response.info;

        if (originalFiles == null) {
            return false;
        }

        // 保存刚得到的cloudfile列表
        CloudFileDbHelper dbHelper = new CloudFileDbHelper(AccountUtils.getInstance()
                .getBduss());
        // The cache is keyed by the current account's bduss from AccountUtils, not by ownerId. It
        // receives every entry in the response, directories included.
        dbHelper.saveCloudFileArray(context, originalFiles);

        // 获得入库的cloudfile
        ArrayList<CloudFile> cloudFiles = new ArrayList<CloudFile>();
        // Each non-empty path is matched against the response by exact path. Example: pathList
        // ["/a.txt", "/d", "/x"], with a response holding file /a.txt and directory /d, yields the
        // /a.txt CloudFile plus a new CloudFile carrying only path /x; /d is dropped because its
        // isDir is 1.
        for (String path : pathList) {

            if (TextUtils.isEmpty(path)) {
                continue;
            }

            boolean find = false;
            for (CloudFile file : originalFiles) {
                if (path.equals(file.path)) {
                    find = true;
                    if (file.isDir != 1) {
                        cloudFiles.add(file);
                        new StringBuilder("add getmeta insertofflinedb file id =").append(file.id);
                    }
                    break;
                }
            }

            // A path missing from the response is still queued, as a CloudFile with only its path
            // filled in.
            if (!find) {
                CloudFile file = new CloudFile();
                file.path = path;
                cloudFiles.add(file);
            }
        }


        // 没有符合加入离线下载的文件
        if (cloudFiles.size() == 0) {
            return false;
        }

        List<OfflineResource> resourceList = OfflineResource.changeFile2OfflineResource(cloudFiles, true);

        boolean result = insertBatch(context, resourceList);

        if(result){
            // The broadcast goes through LocalBroadcastManager, so only receivers registered in
            // this process hear it, and only after the batch reported success.
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent("com.baidu.netdisA.ACTION_NEW_FINISH_OFFLINE_TASK");
            manager.sendBroadcast(intent);
        }

        return result;
    }

    public boolean insertBatch(Context context, List<OfflineResource> offlineResources) {
        // A null or empty list throws NullPointerException instead of returning false.
        if (CollectionUtils.isCollectionEmpty(offlineResources)) {
            throw new NullPointerException("insert resource is null or size = 0");
        }
        int size = offlineResources.size();
        OfflineResource resource;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(size);
        ContentProviderOperation.Builder builder;
        for (int i = 0; i < size; i++) {
            resource = offlineResources.get(i);
            builder = ContentProviderOperation.newInsert(OfflineResourceUris.withBduss(ownerId));
            builder = addResourceValues(builder, resource);
            operations.add(builder.build());
        }
        ContentProviderResult[] results = null;
        try {
            // All inserts go in one applyBatch call. RemoteException and
            // OperationApplicationException turn into false, while other exceptions propagate.
            // True means a non-empty result array came back; the per-operation counts are not
            // checked.
            results = context.getContentResolver().applyBatch(OfflineResourcesContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.getMessage();
        } catch (OperationApplicationException e) {
            e.getMessage();
        }
        return results != null && results.length > 0;
    }

    public boolean insertFromProgressResponse(QueryRestTaskProgressResponse response,
                                              Context context) {
        // A null response gives false, but a response that converts to no resources gives true,
        // since there is nothing to update; otherwise rows are updated by task id.
        if (response == null) {
            return false;
        }
        ArrayList<OfflineResource> files = OfflineResource
                .changeQueryRestTaskProgressResponse2OfflineResource(response);
        if (CollectionUtils.isCollectionEmpty(files)) {
            return true;
        }
        return updateBatchByTaskId(context, files);
    }

    public boolean insertFromProgressInfos(List<RestTaskProgressInfo> infos,
                                           Context context) {
        boolean success = false;
        // Each progress info is converted with a null task id, so rows are matched by server_url
        // instead. A null or empty list returns false without touching the database.
        if (!CollectionUtils.isCollectionEmpty(infos)) {
            final int size = infos.size();
            ArrayList<OfflineResource> resources = new ArrayList<>(infos.size());
            OfflineResource tempResource;
            for (int i = 0; i < size; i++) {
                new StringBuilder("FSID=").append(infos.get(i).fsid);
                tempResource = OfflineResource.changeRestTaskInfo2OfflineResource(null, infos.get(i));
                resources.add(tempResource);
            }
            success = updateBatchByServerUrl(context, resources);
        }
        return success;
    }

    /**
     * 根据taskId查询offlineresource
     */
    public Cursor queryByTaskId(Context context, String taskId) {
        // A null projection returns all columns; the caller owns the cursor and must close it.
        return context.getContentResolver().query(OfflineResourceUris.withBduss(ownerId), null,
                "task_id=?",
                new String[]{taskId}, null);
    }

    public boolean updateBatchByTaskId(Context context, List<OfflineResource> offlineResources) {
        // Empty input throws IllegalArgumentException. Each resource becomes one update selected
        // by its own task_id, and addResourceValues also writes task_id back with the same value.
        // A null mTaskId is bound as the text "null" through String.valueOf.
        if (offlineResources == null || offlineResources.size() == 0) {
            throw new IllegalArgumentException("offlineresource is null or size is 0");
        }
        int size = offlineResources.size();
        OfflineResource resource;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(size);
        ContentProviderOperation.Builder builder;
        for (int i = 0; i < size; i++) {
            resource = offlineResources.get(i);
            builder = ContentProviderOperation.newUpdate(OfflineResourceUris.withBduss(ownerId));
            builder = addResourceValues(builder, resource).withSelection
                    ("task_id=?", new String[]{String.valueOf(resource.mTaskId)});

            operations.add(builder.build());
        }
        ContentProviderResult[] results = null;
        try {
            // As in insertBatch, true only says the batch returned results, not that any row
            // matched.
            results = context.getContentResolver().applyBatch(OfflineResourcesContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.getMessage();
        } catch (OperationApplicationException e) {
            e.getMessage();
        }
        return results != null && results.length > 0;
    }

    public boolean updateBatchByServerUrl(Context context, List<OfflineResource> offlineResources) {
        // Works like updateBatchByTaskId but is keyed by server_url; an empty mServerUrl is not
        // written as a value, yet it is still used as the match key.
        if (offlineResources == null || offlineResources.size() == 0) {
            throw new IllegalArgumentException("offlineresource is null or size is 0");
        }
        int size = offlineResources.size();
        OfflineResource resource;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(size);
        ContentProviderOperation.Builder builder;
        for (int i = 0; i < size; i++) {
            resource = offlineResources.get(i);
            builder = ContentProviderOperation.newUpdate(OfflineResourceUris.withBduss(ownerId));
            builder = addResourceValues(builder, resource).withSelection
                    ("server_url=?", new String[]{String.valueOf(resource.mServerUrl)});

            operations.add(builder.build());
        }
        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(OfflineResourcesContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.getMessage();
        } catch (OperationApplicationException e) {
            e.getMessage();
        }
        return results != null && results.length > 0;
    }

    /**
     * 根据taskId批量删除离线下载任务
     */
    public boolean deleteBatchByTaskIds(Context context, List<String> taskIds) {
        // Builds one delete per task id, all in one batch, and a null list throws on size(). No
        // delete expects a row count, so an id with no row does not stop the others.
        int size = taskIds.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(size);
        ContentProviderOperation.Builder builder;
        for (int i = 0; i < size; i++) {
            builder = ContentProviderOperation.newDelete(OfflineResourceUris.withBduss(ownerId));
            builder = builder.withSelection(
                    "task_id=?",
                    new String[]{taskIds.get(i)});
            operations.add(builder.build());
        }
        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(OfflineResourcesContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.getMessage();
        } catch (OperationApplicationException e) {
            e.getMessage();
        }
        return results != null && results.length > 0;
    }

    /**
     * 查询给定taskId中状态为downloading的任务
     */
    public Cursor queryDownloadingByTaskIds(Context context, List<String> taskIds) {
        // Builds a placeholder list so ids are bound, not concatenated. Example: ["t1", null,
        // "t2"] gives "task_id IN (?,null,?) AND status=?" with arguments ["t1", "t2", downloading
        // code], and the null literal matches no row. The parentheses are only added when the list
        // has a first element, so callers pass at least one id.
        final int size = taskIds.size();
        StringBuilder tempTaskId = new StringBuilder();
        ArrayList<String> selectionArgs = new ArrayList<>(size + 1);
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                tempTaskId.append("(");
            }
            String taskId = taskIds.get(i);
            if (taskId == null) {
                tempTaskId.append("null");
            } else {
                // taskId作为参数绑定，不直接拼入SQL
                tempTaskId.append("?");
                selectionArgs.add(taskId);
            }
            if (i != size - 1) {
                tempTaskId.append(",");
            } else {
                tempTaskId.append(")");
            }
        }
        // The status argument goes last because its placeholder follows the IN list.
        selectionArgs.add(String.valueOf(OfflineResourceEnum.DOWNLOADING.valueOf()));
        return context.getContentResolver().query(OfflineResourceUris.withBduss(ownerId)
                , OfflineResourcesContract.OfflineTaskQuery.PROJECTION,
                "task_id IN " + tempTaskId.toString() + " AND status=?",
                selectionArgs.toArray(new String[selectionArgs.size()]), null);
    }

    /**
     * 1. 先删掉task_type小于1001的旧task 2. 批量插入新的task
     * <p/>
     * status为“已存在、任务已删除、任务无效“的任务不插入
     */
    public boolean replaceFromRestTasks(Context context, List<RestTaskInfo> restTasks) {

        // Capacity is one delete plus at most one insert per task.
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>(
                restTasks.size() + 1);

        // The delete is queued first so it runs before the inserts in the same batch; in the other
        // order, newly inserted rows with task_type below 1001 would be removed too. Rows with
        // task_type 1001 or higher are kept.
        ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation.newDelete(OfflineResourceUris
                .withBduss(ownerId)).withSelection(
                "task_type<?",
                new String[]{"1001"});
        operations.add(deleteBuilder.build());
        final int size = restTasks.size();
        RestTaskInfo info;
        for (int i = 0; i < size; i++) {
            // Example: three tasks, one of them with TASK_DELETE status, give a batch of one
            // delete and two inserts; if every task is skipped, the delete still runs.
            info = restTasks.get(i);
            // 忽略已存在、已删除和无效状态。
            if (OfflineResourceEnum.TASK_EXISTS.valueOf() == info.status
                    || OfflineResourceEnum.TASK_DELETE.valueOf() == info.status
                    || OfflineResourceEnum.TASK_INVALID.valueOf() == info.status) {
                continue;
            }
            ContentProviderOperation.Builder insertBuilder = ContentProviderOperation
                    .newInsert(OfflineResourceUris
                            .withBduss(ownerId));
            // The rest task's own taskId is passed, so inserted rows keep their task id, unlike in
            // insertFromProgressInfos, which passes null.
            OfflineResource offlineResource = OfflineResource.changeRestTaskInfo2OfflineResource(info.taskId, info);
            insertBuilder = addResourceValues(insertBuilder, offlineResource);
            operations.add(insertBuilder.build());
        }

        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(OfflineResourcesContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.getMessage();
        } catch (OperationApplicationException e) {
            e.getMessage();
        }
        return results != null && results.length > 0;
    }
}
