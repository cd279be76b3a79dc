/*
 * Pages through the server's offline download task list, finds the cloud file ids of finished
 * tasks and replaces the local task table with the result, reporting 1 or 2 through the receiver.
 * doRun asks for pages of size limit until a page comes back shorter, then splits completed tasks
 * into BT task ids and plain save paths. collectBtUrls asks for the progress of the BT ids so it
 * can build their server paths and copy their file lists onto the tasks. fillFsids then fetches
 * metadata for all gathered paths, stores it through CloudFileDbHelper and lets matchFsids set
 * each task's fsid. Remote and IO errors reach the receiver through ServiceHelper.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.io.RestTaskClient;
import com.baidu.netdisA.share.io.model.ListRestTaskResponse;
import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;
import com.baidu.netdisA.share.io.model.QueryRestTaskProgressResponse;
import com.baidu.netdisA.share.io.model.RestTaskInfo;
import com.baidu.netdisA.share.io.model.RestTaskProgressInfo;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * List offline download tasks and store them in the database
 * 
 */
class ListRestTaskJob extends RestTaskJobBase {

    private final Context context;
    private final Intent intent;
    private final ResultReceiver receiver;
    private final String uid;
    private final String bduss;

    public ListRestTaskJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("ListTaskRestProgressJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    /**
     * Fetches metadata for urls, copies matching file ids onto taskInfos through matchFsids, then
     * saves the returned files to the database. With empty urls or no metadata the list comes back
     * unchanged. length is the task count and must not exceed taskInfos.size().
     */
    private List<RestTaskInfo> fillFsids(List<RestTaskInfo> taskInfos, int length, ArrayList<String> urls) throws RemoteException, IOException {
        if (CollectionUtils.isNotEmpty(urls)) {
            GetMetaResponse getMetaResponse = getMeta(urls, bduss, uid);
            if (getMetaResponse != null && getMetaResponse.info != null) {
                taskInfos = matchFsids(taskInfos, getMetaResponse, length, getMetaResponse.info.length);
                // write into db
                CloudFileDbHelper helper = new CloudFileDbHelper(bduss);
                helper.saveCloudFileArray(context, getMetaResponse.info);
            }
        }
        return taskInfos;
    }

    /**
     * Appends one server path to urls, in place, for each BT task whose progress reports
     * DOWNLOAD_COMPLETE. It also copies that progress entry's fileList onto the task with the same
     * id, so matchFsids can later build the same path. BT tasks still in progress add nothing.
     */
    private void collectBtUrls(String bduss, ArrayList<String> urls, ArrayList<String> btTasks, List<RestTaskInfo> taskInfos) throws IOException , RemoteException {
        if (CollectionUtils.isNotEmpty(btTasks)) {
            QueryRestTaskProgressResponse btProgressResponse = queryRestTaskProgress(bduss, uid, btTasks);
            if (btProgressResponse != null && btProgressResponse.restTaskProgressList != null) {
                for (Map.Entry<String, RestTaskProgressInfo> btTaskProgressInfo : btProgressResponse.restTaskProgressList.entrySet()) {
                    RestTaskProgressInfo taskProgressInfo  = btTaskProgressInfo .getValue();
                    new StringBuilder("getbttask info=").append(taskProgressInfo.toString());
                    if (taskProgressInfo != null && OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf() == taskProgressInfo.status) {
                        urls.add(OfflineResource.spliceBTServerUrl(taskProgressInfo.savePath, taskProgressInfo.taskName, taskProgressInfo.fileList));
                        int btListLength = taskInfos.size();
                        for (int j = 0; j < btListLength; j++) {
                            RestTaskInfo taskInfo = taskInfos.get(j);
                            // Only the first task with a matching id gets the file list, because
                            // the loop stops at the first hit.
                            if (taskInfo.taskId.equals(btTaskProgressInfo.getKey())) {
                                taskInfo.fileList = taskProgressInfo.fileList;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * List rest task
     *
     * @param start 	查询任务起始位置
     * @param limit     查询任务个数
     * @param asc       排序方式
     * @param status	任务状态，逗号分隔
     * @param sourceType 任务来源类型
     *
     * @return 返回任务状态列表，失败时为null
     */
    public ListRestTaskResponse listRestTasks(int start, int limit, int asc, String status, int sourceType) throws IOException , RemoteException {
        // The key and key store exceptions and JSONException all fall through to return null,
        // while IOException and RemoteException reach the caller. A null server response becomes
        // an empty response, so null here means one of the caught failures happened.
        try {
            RestTaskClient client = new RestTaskClient(bduss, uid);
            ListRestTaskResponse response = client.listTasks(start, limit, asc, status, sourceType);
            if (response == null) {
                response = new ListRestTaskResponse();
            }
            return response;
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    protected void doRun() {
        // Offset of the next page; it advances by the number of tasks each page returned.
        int start = 0;
        // Defaults are 20 tasks per page and asc 0 when the intent lacks these extras.
        int limit = intent.getIntExtra("com.baidu.netdisA.EXTRA_LIST_REST_TASK_LIMIT", 20);
        int asc = intent.getIntExtra("com.baidu.netdisA.EXTRA_LIST_REST_TASK_ASC", 0);
        ArrayList<Integer> statusList = intent.getIntegerArrayListExtra("com.baidu.netdisA.EXTRA_LIST_REST_TASK_STATUS");
        // Status codes go to the server as one comma separated string, e.g. [1, 3] becomes "1,3".
        String status = TextUtils.join(",", statusList.toArray());
        // Records whether the last page request got a response; it picks the result code sent
        // below.
        boolean hasLastFinished = false;
        List<RestTaskInfo> taskInfos = new ArrayList<>();
        try {
            ListRestTaskResponse response;
            do {
                response = listRestTasks(start, limit, asc, status, 1);
                // 重试一次
                if (response == null) {
                    response = listRestTasks(start, limit, asc, status, 1);
                }
                // If the retry also fails the loop stops and keeps whatever earlier pages added to
                // taskInfos. hasLastFinished is then false, which keeps those tasks out of the
                // database and sends 2.
                if (response == null) {
                    hasLastFinished = false;
                    break;
                }
                hasLastFinished = true;
                if (response.taskInfo != null) {
                    taskInfos.addAll(response.taskInfo);
                    start += response.taskInfo.size();
                }
            } while (response != null && response.taskInfo != null && response.taskInfo.size() == limit);
            if (CollectionUtils.isNotEmpty(taskInfos)) {
                int length = taskInfos.size();
                ArrayList<String> urls = new ArrayList<>(length);
                ArrayList<String> btTasks = new ArrayList<>(length);
                // 已完成的任务：BT任务取出任务ID，其他任务直接取出保存地址
                for (int i = 0; i < length; i++) {
                    RestTaskInfo info = taskInfos.get(i);
                    // Only tasks with status DOWNLOAD_COMPLETE take part in the metadata lookup;
                    // the rest are stored as listed.
                    if (OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf() == info.status) {
                        if (info.isBT()) {
                            new StringBuilder("bttaskid =").append(info.taskId);
                            btTasks.add(info.taskId);
                        } else {
                            urls.add(info.savePath);
                        }
                    }
                }
                // Must run before fillFsids, because it adds the BT paths to urls and sets each BT
                // task's fileList, which matchFsids uses to rebuild the same path.
                collectBtUrls(bduss, urls, btTasks, taskInfos);
                taskInfos = fillFsids(taskInfos, length, urls);
            }

            // The table is replaced only when tasks exist and the last page request succeeded. An
            // empty list with a successful last request sends 1 without touching the database.
            if (CollectionUtils.isNotEmpty(taskInfos) && hasLastFinished) {
                OfflineResourceDao dao = new OfflineResourceDao(bduss);
                // The result of replaceFromRestTasks picks the code. true stores the
                // list_rest_task_success flag and sends 1, false sends 2.
                boolean isCountinue = dao.replaceFromRestTasks(context, taskInfos);
                if (isCountinue) {
                    // The flag is written and committed only the first time; later runs find it
                    // already true.
                    boolean isListRestTaskSuccess = PersonalConfigStore.getInstance().getBoolean("list_rest_task_success", false);
                    if (!isListRestTaskSuccess) {
                        PersonalConfigStore.getInstance().putBoolean("list_rest_task_success", true);
                        PersonalConfigStore.getInstance().commit();
                    }
                    if (receiver != null) {
                        receiver.send(1, Bundle.EMPTY);
                    }
                } else {
                    if (receiver != null) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                }
            } else {
                if (!hasLastFinished) {
                    if (receiver != null) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                } else if (hasLastFinished && receiver != null) {
                    receiver.send(1, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

    /**
     * For each completed task among the first length entries, rebuilds the path the same way the
     * urls were built and compares it with every returned file's path. On a match the task's fsid
     * becomes that file's id. There is no break after a match, so if several files share the path
     * the last one wins. Tasks change in place and the same list is returned.
     */
    private List<RestTaskInfo> matchFsids(List<RestTaskInfo> taskInfos, GetMetaResponse getMetaResponse, int length, int filesSize) {

        for (int i = 0; i < length; i++) {
            RestTaskInfo taskInfo = taskInfos.get(i);
            if (taskInfo != null && OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf() == taskInfo.status) {
                for (int j = 0; j < filesSize; j++) {
                    CloudFile file = getMetaResponse.info[j];
                    String path = null;
                    if (taskInfo.isBT()) {
                        path = OfflineResource.spliceBTServerUrl(taskInfo.savePath, taskInfo.taskName, taskInfo.fileList);
                    } else {
                        path = taskInfo.savePath;
                    }
                    new StringBuilder("savepath=").append(path).append(" file=").append(file);
                    if ((path != null) && (path.equals(file.path))) {
                        taskInfo.fsid = file.id;
                        new StringBuilder("resttaskinfo fsid=").append(taskInfo.fsid);
                    }

                }
            }

        }

        return taskInfos;
    }
}
