/*
 * Copies a file from another user's album into the session account and waits for the copy to
 * finish. The job creates a transfer task, then polls its status once per second until the server
 * reports it done or a poll returns null. On a clean finish it fetches the new file's metadata and
 * records it through OfflineResourceDao. The receiver then gets code 1, or code 2 together with
 * any list the final status reply carried.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 创建转存任务
 */
public class CreateAlbumTransferTaskJob extends BasePersonalPageJob {

    private final String targetUk;
    private final String albumId;
    private final String filename;
    private final String fsId;
    private final String destPath;

    public CreateAlbumTransferTaskJob(ServiceParams params, String targetUk, String id, String filename,
                                      String fsId, String destPath) {
        super("CreateAlbumTransferTaskJob", params);
        this.targetUk = targetUk;
        this.albumId = id;
        this.filename = filename;
        this.fsId = fsId;
        this.destPath = destPath;
    }

    @Override
    protected void performRequest() throws RemoteException, IOException {

        StringBuilder sb = new StringBuilder("createAlbumTransferTask::albumId");
        sb.append(albumId).append(":uk:").append(targetUk).append(":fsId:").append(fsId)
                .append(":destPath:").append(destPath).append(":filename:").append(filename);
        String taskId = api.createAlbumTransferTask(bduss, uid, targetUk, albumId,
                fsId, destPath);
        boolean result = false;
        Pair resultPair = null;
        // A null or empty task id skips polling entirely; resultPair stays null, so the receiver
        // gets code 2 with an empty bundle.
        if (!TextUtils.isEmpty(taskId)) {
            boolean finished = false;
            // 每秒轮询一次, 直到转存任务完成
            while (!finished) {
                resultPair = api.queryAlbumTransfers(bduss, uid, taskId);
                // A failed query (null) ends polling, and the receiver then gets code 2.
                finished = resultPair == null || (Boolean) resultPair.first;
                // The sleep also runs after the final poll, so even a task that finishes on the
                // first check costs one second.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // On interrupt, the thread's interrupt flag is restored. If the task is not
                    // yet finished, the job ends with no receiver call; if it is finished, the job
                    // goes on to report.
                    if (!finished) {
                        return;
                    }
                }
            }
            // Success requires a status reply whose second item is an empty collection; a
            // non-empty one counts as failure and is forwarded to the receiver below.
            result = resultPair != null && CollectionUtils.isCollectionEmpty((Collection) resultPair.second);
            if (result) {
                ArrayList<String> fileList = new ArrayList<>(1);
                // Only the one copied file, at destPath joined with filename, is looked up and
                // stored locally.
                fileList.add(FileUtils.joinPath(destPath, filename));
                GetMetaResponse meta = api.fetchFileMeta(fileList, bduss, uid);
                OfflineResourceDao offlineResourceDao = new OfflineResourceDao(bduss);
                offlineResourceDao.insertFromMetaResponse(context, meta, fileList);
            }
        }
        if (receiver != null) {
            if (result) {
                receiver.send(1, Bundle.EMPTY);
            } else if (resultPair != null && CollectionUtils.isNotEmpty((Collection) resultPair.second)) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.baidu.netdisA.RESULT", (ArrayList) resultPair.second);
                receiver.send(2, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

}
