/*
 * Wraps CloudUnzipManager for an Activity and turns service results for four operations (listing,
 * list-task query, copy, copy-task query) into calls on matching listener interfaces. Each
 * operation has one ResultReceiver built in the constructor and one listener field that the
 * request method overwrites before sending. As a result, results go to the most recently
 * registered listener of that kind. Receivers drop results once the activity is null or finishing.
 * Code 1 means success and code 2 failure with a fixed message resource; for listing and copy,
 * code 3 reports an operation in progress with its task id. The limit and progress methods only
 * forward to the manager.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.app.Activity;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;

import java.util.ArrayList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

public class CloudUnzipPresenter {
    /**
     * One receiver per operation, reused for every request of that kind, so overlapping requests
     * of one kind share it and its listener.
     */
    private final ResultReceiver listResultReceiver;
    private final ResultReceiver listTaskResultReceiver;
    private final ResultReceiver copyResultReceiver;
    private final ResultReceiver copyTaskResultReceiver;
    /**
     * Set by the request methods and read by the receivers; when a listener is null, its receiver
     * drops the result.
     */
    CloudUnzipPresenter.UnzipListFinishListener listFinishListener;
    CloudUnzipPresenter.UnzipListQueryTaskListener listQueryListener;
    CloudUnzipPresenter.UnzipCopyFinishListener copyFinishListener;
    CloudUnzipPresenter.UnzipCopyQueryTaskListener copyQueryListener;

    private CloudUnzipManager unzipManager;
    /**
     * Receivers check this activity and deliver nothing once it is finishing.
     */
    final Activity activity;
    /**
     * Taken from the activity's download_service when the activity is a BaseActivity, otherwise
     * built from the current bduss and uid.
     */
    final DownloadTaskManager downloadService;

    public CloudUnzipPresenter(Activity act) {
        // Each Handler binds to the constructing thread's Looper, so all four receivers deliver on
        // that thread; construct the presenter on a thread that has one.
        listResultReceiver = new CloudUnzipPresenter.UnzipListResultReceiver(this, new Handler());
        listTaskResultReceiver = new CloudUnzipPresenter.UnzipListTaskResultReceiver(this, new Handler());
        copyResultReceiver = new CloudUnzipPresenter.UnzipCopyResultReceiver(this, new Handler());
        copyTaskResultReceiver = new CloudUnzipPresenter.UnzipCopyTaskResultReceiver(this, new Handler());

        activity = act;
        // The manager reads bduss and uid at this point and keeps those values for the presenter's
        // lifetime.
        unzipManager = new CloudUnzipManager(activity);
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

    public void listUnzipFiles(String path, String unzipPath, CloudUnzipPresenter.UnzipListFinishListener listener,
            int start, int limit, String saveAs, String saveTo, long dirSize, long saveBalance,
            String uk, String shareId) {
        // The listener is stored before the request so an early result still finds it; a later
        // call replaces it for any result still pending.
        listFinishListener = listener;
        unzipManager.listUnzipFiles(listResultReceiver, path, unzipPath, start, limit,
                saveAs, saveTo, dirSize, saveBalance, uk, shareId);
    }

    public void queryUnzipList(String path, CloudUnzipPresenter.UnzipListQueryTaskListener listener, String taskId,
            String uk) {
        listQueryListener = listener;
        unzipManager.queryUnzipTask(listTaskResultReceiver, path, taskId, uk);
    }

    public void copyFiles(CloudUnzipPresenter.UnzipCopyFinishListener listener, String unzipPath,
            ArrayList<String> fsIds, String operationType, String savePath, String saveAs,
            long dirSize, long saveBalance, String uk, String shareId) {
        copyFinishListener = listener;
        unzipManager.copyUnzipFiles(copyResultReceiver, unzipPath, fsIds, operationType,
                savePath, saveAs, dirSize, saveBalance, uk, shareId);
    }

    public void queryUnzipCopy(String unzipPath, String taskId, String key,
            CloudUnzipPresenter.UnzipCopyQueryTaskListener listener, int type) {
        copyQueryListener = listener;
        // key is passed to the manager as its fsIds argument.
        unzipManager.queryUnzipCopyTask(copyTaskResultReceiver, unzipPath, taskId, key, type);
    }

    public void checkUnzipFile(String shareId, String uk, int fileSize) {
        if (!TextUtils.isEmpty(shareId) && !TextUtils.isEmpty(uk)) {
            // Runs only when both shareId and uk are non-empty; otherwise the call does nothing.
            new CountFolderFilesTask(this, uk, fileSize).execute(new Void[0]);
        }
    }

    public boolean isEnabled() {
        return unzipManager.isEnabled();
    }

    public boolean isPackageSizeAllowed(long packageSize) {
        // Unlike isEnabled, this may sync VIP status inside the manager before checking.
        return unzipManager.isPackageSizeAllowed(packageSize);
    }

    public int getUnzipMode(long packageSize) {
        // Yields -1, 1, 2 or 1000 as computed by the manager.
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

    /**
     * Delivers list-task query results to listQueryListener; other codes are ignored.
     */
    static class UnzipListTaskResultReceiver extends WeakRefResultReceiver<CloudUnzipPresenter> {

            UnzipListTaskResultReceiver(CloudUnzipPresenter presenter, Handler h) {
                super(presenter, h);
            }

            @Override
            protected void onResult(@NonNull CloudUnzipPresenter presenter, int resultCode, Bundle resultData) {
                if (presenter.activity == null || presenter.activity.isFinishing()) {
                    return;
                }
                switch (resultCode) {
                    case 1:
                        // resultData must be non-null for code 1; a missing errno reads as 0,
                        // Bundle.getInt's default.
                        String taskStatus = resultData.getString("com.baidu.netdisA.extra.UNZIP_TASK_STATUS");
                        int errno = resultData.getInt("extra_unzip_task_errno");
                        if (presenter.listQueryListener != null) {
                            presenter.listQueryListener.onUnzipListQueryTaskSuccess(taskStatus, errno);
                        }
                        break;
                    case 2:
                        if (presenter.listQueryListener != null) {
                            // The listener gets the raw bundle, which may be null, together with
                            // unzip_list_failed.
                            presenter.listQueryListener.onUnzipListQueryTaskFailed(resultData, R.string.unzip_list_failed);
                        }
                        break;
                }
            }
        }

    /**
     * Receives list-task query outcomes: the status and errno on code 1, or the raw bundle and a
     * message resource on code 2.
     */
    public interface UnzipListQueryTaskListener {
        void onUnzipListQueryTaskSuccess(String taskStatus, int errno);
        void onUnzipListQueryTaskFailed(Bundle result, int stringResId);
    }

    /**
     * Same shape for copy tasks, plus successSize, which is -1 when the service sent none.
     */
    public interface UnzipCopyQueryTaskListener {
        void onUnzipCopyQueryTaskSuccess(String taskStatus, int errno, int successSize);
        void onUnzipCopyQueryTaskFailed(Bundle result, int stringResId);
    }

    /**
     * Delivers listing results to listFinishListener; code 3 means the listing is still in
     * progress and carries its task id.
     */
    static class UnzipListResultReceiver extends WeakRefResultReceiver<CloudUnzipPresenter> {

            UnzipListResultReceiver(CloudUnzipPresenter presenter, Handler h) {
                super(presenter, h);
            }

            @Override
            protected void onResult(@NonNull CloudUnzipPresenter presenter, int resultCode, Bundle resultData) {
                if (presenter.activity == null || presenter.activity.isFinishing()) {
                    return;
                }
                switch (resultCode) {
                    case 1:
                        // The RESULT path and the UNZIP_TASK_FILES_SIZE count go to
                        // onUnzipListSuccess; a missing count reads as 0.
                        String path = resultData.getString("com.baidu.netdisA.RESULT");
                        int dirFileNum = resultData.getInt("com.baidu.netdisA.extra.UNZIP_TASK_FILES_SIZE");
                        new StringBuilder("mUnzipListResultReceiver parentPath: ").append(path).append(" size: ")
                                .append(dirFileNum);
                        if (presenter.listFinishListener != null) {
                            presenter.listFinishListener.onUnzipListSuccess(path, dirFileNum);
                        }
                        break;
                    case 2:
                        if (presenter.listFinishListener != null) {
                            presenter.listFinishListener.onUnzipListFailed(resultData, R.string.unzip_list_failed);
                        }
                        break;
                    case 3:
                        // The task id is null if the extra is absent.
                        String taskId = resultData.getString("com.baidu.netdisA.extra.UNZIP_TASKID");
                        if (presenter.listFinishListener != null) {
                            presenter.listFinishListener.onUnzipListOperating(taskId);
                        }
                        break;
                }
            }
        }

    /**
     * Delivers copy-task query results to copyQueryListener; other codes are ignored.
     */
    static class UnzipCopyTaskResultReceiver extends WeakRefResultReceiver<CloudUnzipPresenter> {

            UnzipCopyTaskResultReceiver(CloudUnzipPresenter presenter, Handler h) {
                super(presenter, h);
            }

            @Override
            protected void onResult(@NonNull CloudUnzipPresenter presenter, int resultCode, Bundle resultData) {
                if (presenter.activity == null || presenter.activity.isFinishing()) {
                    return;
                }

                switch (resultCode) {
                    case 1:
                        String taskStatus = resultData.getString("com.baidu.netdisA.extra.UNZIP_TASK_STATUS");
                        int errno = resultData.getInt("extra_unzip_task_errno");
                        // successSize defaults to -1 when the extra is missing, which keeps an
                        // absent count distinct from a real zero.
                        int successSize = resultData.getInt("com.baidu.netdisA.extra.UNZIP_COPY_SUCCESS_FILE_SIZE", -1);
                        if (presenter.copyQueryListener != null) {
                            presenter.copyQueryListener.onUnzipCopyQueryTaskSuccess(taskStatus, errno, successSize);
                        }
                        break;
                    case 2:
                        if (presenter.copyQueryListener != null) {
                            presenter.copyQueryListener.onUnzipCopyQueryTaskFailed(resultData, R.string.unzip_copy_failed);
                        }
                        break;
                }
            }
        }

    /**
     * onUnzipListOperating is the code-3 path and receives the task id of the running listing.
     */
    public interface UnzipListFinishListener {
        void onUnzipListSuccess(String path, int size);
        void onUnzipListFailed(Bundle result, int stringResId);
        void onUnzipListOperating(String taskId);
    }

    /**
     * Delivers copy results to copyFinishListener: code 1 is success with no data, code 2 is
     * failure with unzip_copy_failed, and code 3 is in progress with a task id.
     */
    static class UnzipCopyResultReceiver extends WeakRefResultReceiver<CloudUnzipPresenter> {

            UnzipCopyResultReceiver(CloudUnzipPresenter presenter, Handler h) {
                super(presenter, h);
            }

            @Override
            protected void onResult(@NonNull CloudUnzipPresenter presenter, int resultCode, Bundle resultData) {
                if (presenter.activity == null || presenter.activity.isFinishing()) {
                    return;
                }
                switch (resultCode) {
                    case 1:
                        if (presenter.copyFinishListener != null) {
                            presenter.copyFinishListener.onUnzipCopySuccess();
                        }
                        break;
                    case 2:
                        if (presenter.copyFinishListener != null) {
                            presenter.copyFinishListener.onUnzipCopyFailed(resultData, R.string.unzip_copy_failed);
                        }
                        break;
                    case 3:
                        String taskId = resultData.getString("com.baidu.netdisA.extra.UNZIP_TASKID");
                        if (presenter.copyFinishListener != null) {
                            presenter.copyFinishListener.onUnzipCopyOperating(taskId);
                        }
                        break;
                }
            }
        }

    /**
     * onUnzipCopySuccess carries no data; copy failures come with unzip_copy_failed.
     */
    public interface UnzipCopyFinishListener {
        void onUnzipCopySuccess();
        void onUnzipCopyFailed(Bundle result, int stringResId);
        void onUnzipCopyOperating(String taskId);
    }
}
