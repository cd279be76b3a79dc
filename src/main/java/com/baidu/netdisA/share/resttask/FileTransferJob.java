/*
 * Copies files out of a share into a destination folder of the user's own storage, then reports
 * the outcome through a ResultReceiver. doRun reads the source paths, share owner, share id,
 * destination and share key from the intent, and asks ShareClient to transfer them. It then splits
 * the per-file responses into successes (errno 0) and failures. When the caller asks for it and at
 * least one file succeeded, it fetches metadata for the destination copies and records them in the
 * offline resource table. The receiver gets code 1 when nothing failed and code 2 otherwise;
 * remote and IO errors go through ServiceHelper.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.share.io.ShareClient;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 文件转存的Job
 *
 */
class FileTransferJob extends RestTaskJobBase {

    /**
     * userKey and this field build the ShareClient and are passed to getMeta. They are separate
     * from the share key that doRun reads from the intent under the same name.
     */
    private final String userKey;
    private final String privateKey;
    private final Intent intent;
    private final ResultReceiver resultReceiver;
    private final Context context;

    public FileTransferJob(Context context, Intent intent, ResultReceiver resultReceiver, String userKey, String privateKey) {
        super(FileTransferJob.class.getSimpleName());
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.userKey = userKey;
        this.privateKey = privateKey;
    }

    /**
     * Keeps only the file name of each source path and joins it to destDirPath, in the same order.
     * For example, "/a/b/x.txt" with "/dest" becomes the join of "/dest" and "x.txt". Two sources
     * with the same name map to the same destination path.
     */
    private ArrayList<String> toDestPaths(ArrayList<String> sourcePaths, String destDirPath) {
        ArrayList<String> destPaths = new ArrayList<String>(sourcePaths.size());
        String fileName;
        for (String path : sourcePaths) {
            fileName = FileUtils.getFileName(path);
            destPaths.add(FileUtils.joinPath(destDirPath, fileName));
        }
        return destPaths;
    }

    /**
     * The client is built from the field this.privateKey, while the parameter privateKey is the
     * share key sent to transferFiles. A key or JSON exception leaves the result null, which doRun
     * reports as code 2. RemoteException and IOException propagate to doRun.
     */
    private List<InfoResponse> requestFileInfos(List<String> fileList, String toPath, String uk, String shareId, String privateKey) throws RemoteException , IOException {
        List<InfoResponse> infoResponses = null;
        try {
            infoResponses = new ShareClient(userKey, this.privateKey).transferFiles(fileList, toPath, uk, shareId, privateKey);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return infoResponses;
    }

    @Override
    protected void doRun() {
        ArrayList<String> fileList = intent.getStringArrayListExtra("com.baidu.netdisA.EXTRA_PATH");
        String uk = intent.getStringExtra("com.baidu.netdisA.EXTRA_UK");
        String shareId = intent.getStringExtra("com.baidu.netdisA.EXTRA_SHARE_ID");
        String toPath = intent.getStringExtra("com.baidu.netdisA.EXTRA_DEST");
        String privateKey = intent.getStringExtra("com.baidu.netdisA.EXTRA_PRIVAETE_KEY");
        // insertDb defaults to false, so metadata is fetched and stored only when the caller opts
        // in.
        boolean insertDb = intent.getBooleanExtra("com.baidu.netdisA.EXTRA_IS_NEED_INSERT_DB", false);
        try {
            List<InfoResponse> infoResponses = requestFileInfos(fileList, toPath, uk, shareId, privateKey);
            // A missing response list means no per-file result is available, so the job sends code
            // 2 with an empty bundle and stops.
            if (infoResponses == null) {
                if (resultReceiver != null) {
                    resultReceiver.send(2, Bundle.EMPTY);
                }
                return;
            }
            ArrayList<String> successFilePaths = new ArrayList<String>();
            ArrayList<InfoResponse> failedInfoResponses = new ArrayList<InfoResponse>();
            for (InfoResponse response : infoResponses) {
                if (response.errno == 0) {
                    successFilePaths.add(response.path);
                } else {
                    failedInfoResponses.add(response);
                }
            }
            // Both checks are needed: getMeta is never called for an empty list, and it is not
            // called at all unless insertDb is set.
            if (!successFilePaths.isEmpty() && insertDb) {
                // 获取文件信息
                ArrayList<String> paths = toDestPaths(successFilePaths, toPath);
                // paths keeps the order of successFilePaths. The same list goes to
                // insertFromMetaResponse alongside the response, so the dao can pair entries with
                // paths.
                GetMetaResponse getMetaResponse = getMeta(paths, userKey, this.privateKey);

                // 保存离线下载文件信息到表
                OfflineResourceDao offlineResourceDao = new OfflineResourceDao(userKey);
                offlineResourceDao.insertFromMetaResponse(context, getMetaResponse, paths);
            }

            if (resultReceiver != null) {
                // Success means no response failed. An empty response list therefore yields code 1
                // with an empty RESULT list.
                boolean isSuccess = failedInfoResponses.isEmpty();
                Bundle resultData = new Bundle();
                if (isSuccess) {
                    resultData.putStringArrayList("com.baidu.netdisA.RESULT", successFilePaths);
                    resultReceiver.send(1, resultData);
                } else {
                    resultData.putStringArrayList("com.baidu.netdisA.RESULT_SUCCESS", successFilePaths);
                    resultData.putParcelableArrayList("com.baidu.netdisA.RESULT_FAILED", failedInfoResponses);
                    resultReceiver.send(2, resultData);
                }
            }
        } catch (RemoteException e) {
            // This also covers remote errors thrown by getMeta, not only by the transfer.
            ServiceHelper.sendErrorResult(e, resultReceiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(resultReceiver);
        }

    }
}
