package com.baidu.netdisA.ui.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;
import com.baidu.netdisA.share.resttask.RestTaskLauncher;
import com.baidu.netdisA.share.storage.db.OfflineResource2;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.view.IOfflineView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Presenter for the offline task list. Loader ids 111 and 112 are used by the open-file paths and
 * are destroyed in onDestroy, so a new loader must use a new id or be added there.
 */
public class OfflineResourcesPresenter {
    IOfflineView view;
    LoaderManager loaderManager;
    /**
     * The DAO takes the bduss current when the presenter is built, while the other methods read
     * getBduss() on each call.
     */
    OfflineResourceDao offlineDb = new OfflineResourceDao(
            AccountUtils.getInstance().getBduss());
    OfflineResourcesPresenter$DeleteRestTaskReceiver deleteRestTaskReceiver;
    Handler handler;
    private ExecutorService executorService;
    private ArrayList<Integer> stateCodes;

    public OfflineResourcesPresenter(IOfflineView view, LoaderManager loaderManager) {
        this.view = view;
        this.loaderManager = loaderManager;
        deleteRestTaskReceiver = new OfflineResourcesPresenter$DeleteRestTaskReceiver(new Handler(), this);
        handler = new OfflineResourcesHandler(this);
        // The capacity of 7 matches the seven state codes that initStateCodes adds.
        stateCodes = new ArrayList<>(7);
        initStateCodes();
    }

    public void cancelRestTask(Context context, String taskId) {
        RestTaskLauncher.cancelRestTask(context, new OfflineResourcesPresenter$CancelRestTaskReceiver(this, new Handler())
                , taskId);
    }

    /**
     * There are three paths. A usable fsid opens the file directly. Otherwise a server path is
     * looked up by meta, and as a last resort the task is fetched by its id. An fsid of "0" counts
     * as missing.
     */
    public void openFile(String taskId, String serverPath, String fsid, int category) {
        new StringBuilder("openFile taskId = ").append(taskId).append(" serverPath = ").append(serverPath)
                .append(" fsid = ").append(fsid);
        // Progress 4 is stopped by the result receivers on their failure paths.
        view.startProgress(4);
        if (TextUtils.isEmpty(fsid) || fsid.equals("0")) {
            if (TextUtils.isEmpty(serverPath)) {
                queryFileInfo(taskId, category);
            } else {
                queryFileMeta(serverPath, category);
            }
        } else {
            openFileByFsid(serverPath, fsid, category);
        }
    }

    /**
     * This is a single-thread executor, so background saves run one at a time in submission order.
     * It is created again if onDestroy has shut it down.
     */
    final void runInBackground(Runnable runnable) {
        if (null == executorService || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }
        executorService.execute(runnable);
    }


    /**
     * Video files go through loader 112 over the offline-resource URI, and other files through
     * loader 111 over the cloud-files URI. initLoader reuses an existing loader with the same id.
     */
    final void openFileByFsid(String serverPath, String fsid, int category) {
        Bundle localLoaderArgs;
        if (FileType.isVideoFile(serverPath)) {
            localLoaderArgs = new Bundle();
            Uri uri = OfflineResource2.withBduss(AccountUtils
                    .getInstance().getBduss());

            localLoaderArgs.putParcelable(
                    "com.baidu.netdisA.EXTRA_URI", uri);
            loaderManager.initLoader(
                    112,
                    localLoaderArgs, new FsidLoaderCallbacks(this, fsid));
        } else {
            localLoaderArgs = new Bundle();

            Uri uri = CloudFiles.buildFilesUri(
                    AccountUtils.getInstance().getBduss());
            localLoaderArgs.putParcelable(
                    "com.baidu.netdisA.EXTRA_URI", uri);
            loaderManager.initLoader(
                    111,
                    localLoaderArgs, new FileInfoLoaderCallbacks(this, fsid, category));
        }

    }

    final void queryFileMeta(String serverPath, int category) {
        Bundle localLoaderArgs = new Bundle();
        Uri uri = OfflineResource2.withBduss(AccountUtils.getInstance()
                .getBduss());
        localLoaderArgs.putParcelable("com.baidu.netdisA.EXTRA_URI", uri);
        loaderManager.initLoader(112,
                localLoaderArgs, new OfflineUrlLoaderCallbacks(this, serverPath, category)
        );
    }

    /**
     * Only one id is sent, so OfflineFileInfoResultReceiver reads just the first entry before
     * moving on to queryFileMeta.
     */
    private void queryFileInfo(String taskId, int category) {
        ArrayList<String> ids = new ArrayList<>(1);
        ids.add(taskId);
        RestTaskLauncher.queryRestTasks(
                view.getContext(),
                new OfflineResourcesPresenter$OfflineFileInfoResultReceiver(this, new Handler(), category), ids);
    }

    /**
     * These states are sent with listRestTaskProgress to choose which tasks the list returns.
     */
    private void initStateCodes() {
        stateCodes.add(OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf());
        stateCodes.add(OfflineResourceEnum.DOWNLOADING.valueOf());
        stateCodes.add(OfflineResourceEnum.SYSTEM_ERROR.valueOf());
        stateCodes.add(OfflineResourceEnum.RESOURCE_NO_EXISTS.valueOf());
        stateCodes.add(OfflineResourceEnum.DOWNLOAD_TIMEOUT.valueOf());
        stateCodes.add(OfflineResourceEnum.DOWNLOAD_FAILED.valueOf());
        stateCodes.add(OfflineResourceEnum.NO_REMOTE_SPACE.valueOf());
    }

    public void deleteRestTasks(ArrayList<String> taskIds) {
        RestTaskLauncher.deleteRestTasks(view.getContext(), new OfflineResourcesPresenter$DeleteRestTaskReceiver(new Handler(), this), taskIds);
    }

    /**
     * Connectivity is checked first so that no query starts while the device is offline.
     */
    public void checkNetworkAndLoadTasks() {
        boolean networkDisable = !NetWorkUtils.isConnected(NetDiskApplication.getAppContext());
        if (networkDisable) {
            Context context = view.getContext();
            view.showError(context.getString(R.string.err_exception_system_disable_net));
        } else {
            new CompletedTaskQueryTask(this).execute(new Integer[]{Integer.valueOf(1)});
        }
    }

    /**
     * 查询并更新正在进行的离线下载任务的进度
     */

    public void queryRestTasksProgress() {
        CloudFileOperator.diff(view.getContext(), null);
        ArrayList<String> ids = getDownloadingIds();
        new StringBuilder("onRestTasksProgressQuery ::ids ").append(ids);
        // If no task is downloading locally, nothing is sent and no progress is shown.
        if (!CollectionUtils.isCollectionEmpty(ids)) {
            view.startProgress(1);
            RestTaskLauncher.queryRestTasksProgress(
                    view.getContext(),
                    new OfflineResourcesPresenter$QueryTaskProgressReceiver(this, new Handler()), ids);
        }
    }

    /**
     * 加载当前用户可以查看的离线任务并更新任务进度
     */

    public void listRestTaskProgress() {
        // ListRestTaskProgressReceiver stops this progress 1 whatever the outcome.
        view.startProgress(1);
        RestTaskLauncher.listRestTasks(view.getContext(),
                new OfflineResourcesPresenter$ListRestTaskProgressReceiver(this, new Handler()), 20, 0, stateCodes);
    }

    private ArrayList<String> getDownloadingIds() {
        Context context = view.getContext();
        return offlineDb.queryTaskIdsByStatus(context, OfflineResourceEnum.DOWNLOADING);
    }

    final void downloadAndPreview(String path, long size, final String from) {
        NetdiskStatisticsLog.logPreview(path);
        final VideoPlayerLauncher launcher = new VideoPlayerLauncher();
        new VideoPlayerLauncher().playServerVideo(
                view.getContext(), path, size, new OfflinePluginInstallCallback(this, path, size, from, launcher));
    }

    /**
     * shutdownNow interrupts any queued or running background save before both loaders are
     * dropped.
     */
    public void onDestroy() {
        cancelPendingTasks();
        loaderManager.destroyLoader(111);
        loaderManager.destroyLoader(112);
    }

    /**
     * The executor exists only after the first runInBackground call.
     */
    private void cancelPendingTasks() {
        if (executorService != null) {
            executorService.shutdownNow();
        }
    }


}
