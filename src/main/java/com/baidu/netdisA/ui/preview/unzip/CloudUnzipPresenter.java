package com.baidu.netdisA.ui.preview.unzip;

import android.app.Activity;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;

import java.util.ArrayList;

/**
 * Wraps CloudUnzipManager for one activity and routes service results to a single listener per
 * request kind. Each new request replaces the previous listener of its kind.
 */
public class CloudUnzipPresenter {
    private final ResultReceiver listResultReceiver;
    private final ResultReceiver listTaskResultReceiver;
    private final ResultReceiver copyResultReceiver;
    private final ResultReceiver copyTaskResultReceiver;
    CloudUnzipPresenter$UnzipListFinishListener listFinishListener;
    CloudUnzipPresenter$UnzipListQueryTaskListener listQueryListener;
    CloudUnzipPresenter$UnzipCopyFinishListener copyFinishListener;
    CloudUnzipPresenter$UnzipCopyQueryTaskListener copyQueryListener;

    private CloudUnzipManager unzipManager;
    final Activity activity;
    final DownloadTaskManager downloadService;

    public CloudUnzipPresenter(Activity act) {
        // The receivers are created once and reused, so pending results from an earlier request go
        // to whichever listener was set last. new Handler() binds to the constructing thread's
        // looper, so build this on a looper thread.
        listResultReceiver = new CloudUnzipPresenter$UnzipListResultReceiver(this, new Handler());
        listTaskResultReceiver = new CloudUnzipPresenter$UnzipListTaskResultReceiver(this, new Handler());
        copyResultReceiver = new CloudUnzipPresenter$UnzipCopyResultReceiver(this, new Handler());
        copyTaskResultReceiver = new CloudUnzipPresenter$UnzipCopyTaskResultReceiver(this, new Handler());

        activity = act;
        unzipManager = new CloudUnzipManager(activity);
        // A BaseActivity supplies its shared download service. Any other activity gets a fresh
        // DownloadTaskManager for the current account.
        if (activity instanceof BaseActivity) {
            downloadService = (DownloadTaskManager) ((BaseActivity) activity).getService("download_service");
        } else {
            downloadService = new DownloadTaskManager(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
        }

    }

    public void cancelUnzipListTask() {
        unzipManager.cancelUnzipListTask();
    }

    public void cancelUnzipTask(String taskId) {
        unzipManager.cancelTask(taskId);
    }

    public void hideUnzipTask() {
        unzipManager.hideUnzipTask();
    }

    /**
     * unzipPath is passed on as the manager's subPath.
     */
    public void listUnzipFiles(String path, String unzipPath, CloudUnzipPresenter$UnzipListFinishListener listener,
            int start, int limit, String saveAs, String saveTo, long dirSize, long saveBalance,
            String uk, String shareId) {
        listFinishListener = listener;
        unzipManager.listUnzipFiles(listResultReceiver, path, unzipPath, start, limit,
                saveAs, saveTo, dirSize, saveBalance, uk, shareId);
    }

    public void queryUnzipList(String path, CloudUnzipPresenter$UnzipListQueryTaskListener listener, String taskId,
            String uk) {
        listQueryListener = listener;
        unzipManager.queryUnzipTask(listTaskResultReceiver, path, taskId, uk);
    }

    public void copyFiles(CloudUnzipPresenter$UnzipCopyFinishListener listener, String unzipPath,
            ArrayList<String> fsIds, String operationType, String savePath, String saveAs,
            long dirSize, long saveBalance, String uk, String shareId) {
        copyFinishListener = listener;
        unzipManager.copyUnzipFiles(copyResultReceiver, unzipPath, fsIds, operationType,
                savePath, saveAs, dirSize, saveBalance, uk, shareId);
    }

    public void queryUnzipCopy(String unzipPath, String taskId, String key,
            CloudUnzipPresenter$UnzipCopyQueryTaskListener listener, int type) {
        copyQueryListener = listener;
        unzipManager.queryUnzipCopyTask(copyTaskResultReceiver, unzipPath, taskId, key, type);
    }

    /**
     * Does nothing unless both shareId and uk are non-empty.
     */
    public void checkUnzipFile(String shareId, String uk, int fileSize) {
        if (!TextUtils.isEmpty(shareId) && !TextUtils.isEmpty(uk)) {
            new CountFolderFilesTask(this, uk, fileSize).execute(new Void[0]);
        }
    }

    public boolean isEnabled() {
        return unzipManager.isEnabled();
    }

    public boolean isPackageSizeAllowed(long packageSize) {
        return unzipManager.isPackageSizeAllowed(packageSize);
    }

    public int getUnzipMode(long packageSize) {
        return unzipManager.getUnzipMode(packageSize);
    }

    public String getLimitPackageSizeText() {
        return unzipManager.getLimitPackageSizeText();
    }

    public boolean isInsideFileSizeAllowed(long insideFileSize) {
        return unzipManager.isInsideFileSizeAllowed(insideFileSize);
    }

    public String getInsideFileSizeText() {
        return unzipManager.getInsideFileSizeText();
    }

    public void sendUnzipProgress(String sourcePath) {
        unzipManager.sendUnzipProgress(sourcePath);
    }
}
