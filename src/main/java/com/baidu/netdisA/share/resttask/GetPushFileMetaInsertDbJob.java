/*
 * Stores pushed offline resources that have finished downloading. doRun collects the save paths of
 * entries marked DOWNLOAD_COMPLETE and fetches their cloud metadata. updateDownloadedInfos then
 * pairs each completed entry with every returned file through matchFsid, and the job saves the
 * cloud files before inserting the progress records. If the metadata comes back empty, the
 * progress records are still inserted but code 2 is sent. When no entry is complete, nothing is
 * written and code 1 is sent.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;
import com.baidu.netdisA.share.io.model.RestTaskProgressInfo;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取推送离线资源信息并插入数据库任务
 *
 */
class GetPushFileMetaInsertDbJob extends RestTaskJobBase {

    /**
     * bduss and uid are passed to getMeta; bduss also keys the OfflineResourceDao and the
     * CloudFileDbHelper.
     */
    private final String bduss;
    private final String uid;
    private final Intent intent;
    private final ResultReceiver resultReceiver;
    private final Context context;

    public GetPushFileMetaInsertDbJob(Context context, Intent intent, ResultReceiver resultReceiver,
            String bduss, String uid) {
        super("GetPushFileMetaInsertDBJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    /**
     * 更新下载完成的离线资源信息.
     */
    private List<RestTaskProgressInfo> updateDownloadedInfos(List<RestTaskProgressInfo> downloadInfos,
            GetMetaResponse getMetaResponse, int result) {
        // Skips null entries and those not yet complete, and calls matchFsid for each completed
        // entry against the first result files. doRun passes the full info length, so that is
        // every file, costing completed × result calls. The same list instance is returned, so any
        // change matchFsid makes lands in the caller's list.
        int size = downloadInfos.size();
        RestTaskProgressInfo info;
        CloudFile file;
        for (int i = 0; i < size; i++) {
            info = downloadInfos.get(i);
            if (info != null && OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf() == info.status) {
                for (int j = 0; j < result; j++) {
                    file = getMetaResponse.info[j];
                    new StringBuilder().append("savepath=").append(info.savePath)
                            .append(" file=").append(file);
                    matchFsid(info, file);
                }
            }
        }
        return downloadInfos;
    }

    @Override
    protected void doRun() {
        // The intent must carry this list, since size() is called on it directly.
        ArrayList<RestTaskProgressInfo> infoes = intent
                .getParcelableArrayListExtra("com.baidu.netdisA.EXTRA_REST_TASK_PROGRESS_INFOES");

        int size = infoes.size();
        RestTaskProgressInfo info;
        ArrayList<String> prepareSavePaths = new ArrayList<String>(size);
        OfflineResourceDao offlineResourceDao = new OfflineResourceDao(bduss);
        // 收集已下载完成的资源的下载路径.
        for (int i = 0; i < size; i++) {
            info = infoes.get(i);
            // This status filter matches the one in updateDownloadedInfos, so the paths requested
            // here belong to the entries matched later.
            if (info != null && OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf() == info.status) {
                collectSavePaths(prepareSavePaths, info);
            }
        }

        try {
            // With no completed entry, no metadata is fetched and the job falls through to code 1.
            if (CollectionUtils.isNotEmpty(prepareSavePaths)) {
                GetMetaResponse getMetaResponse = getMeta(prepareSavePaths, bduss, uid);
                if (getMetaResponse != null && getMetaResponse.info != null) {
                    // The cast holds because updateDownloadedInfos returns the same ArrayList it
                    // was given.
                    ArrayList<RestTaskProgressInfo> restTaskProgressInfoes = (ArrayList<RestTaskProgressInfo>) updateDownloadedInfos(
                            infoes, getMetaResponse, getMetaResponse.info.length);
                    CloudFileDbHelper cloudFileDbHelper = new CloudFileDbHelper(bduss);
                    // Cloud file rows are saved before the progress records are inserted.
                    cloudFileDbHelper.saveCloudFileArray(context, getMetaResponse.info);
                    // 插入资源信息到数据库
                    offlineResourceDao.insertFromProgressInfos(restTaskProgressInfoes, context);
                } else {
                    // 获取资源信息失败时, 还是将其插入到数据库
                    offlineResourceDao.insertFromProgressInfos(infoes, context);
                    // Code 2 is sent even though the progress records were just written; the
                    // return skips the code 1 below.
                    if (resultReceiver != null) {
                        resultReceiver.send(2, Bundle.EMPTY);
                    }
                    return;
                }
            }
            // Reached after a successful metadata save, or when nothing had completed.
            if (resultReceiver != null) {
                resultReceiver.send(1, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, resultReceiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(resultReceiver);
        }

    }
}
