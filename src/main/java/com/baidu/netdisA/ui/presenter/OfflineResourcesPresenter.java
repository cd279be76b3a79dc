/*
 * Drives the offline-task screen by sending rest-task service calls through RestTaskLauncher and
 * taking each answer in a WeakRefResultReceiver subclass, whose onResult reports back through
 * view.startProgress, stopProgress, showError and showSuccess. Opening a file is a chain of steps.
 * Without a usable fsid, a task query yields a server URL, a meta lookup over loader 112 follows,
 * FileMetaResultReceiver matches the path to a file id, and openFileByFsid then starts loader 111
 * or 112. Database writes that follow a result are queued on one single-thread executor through
 * runInBackground. onDestroy shuts that executor down and destroys both loader ids.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;
import com.baidu.netdisA.share.io.model.QueryRestTaskListResponse;
import com.baidu.netdisA.share.resttask.RestTaskLauncher;
import com.baidu.netdisA.share.storage.db.OfflineResourceUris;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.view.IOfflineView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OfflineResourcesPresenter {
    /**
     * Every receiver reads the view through its presenter argument, and most public methods call
     * view.getContext(), so the view must be set before any request is sent.
     */
    IOfflineView view;
    LoaderManager loaderManager;
    /**
     * Built once, with the bduss read when the presenter is created, so getDownloadingIds keeps
     * querying that account even if a later bduss differs.
     */
    OfflineResourceDao offlineDb = new OfflineResourceDao(
            AccountUtils.getInstance().getBduss());
    DeleteRestTaskReceiver deleteRestTaskReceiver;
    Handler handler;
    /**
     * Created lazily by runInBackground and created again after cancelPendingTasks has shut it
     * down.
     */
    private ExecutorService executorService;
    /**
     * Holds the seven status values that listRestTaskProgress sends, filled in a fixed order by
     * initStateCodes; the capacity of 7 matches the seven adds.
     */
    private ArrayList<Integer> stateCodes;

    public OfflineResourcesPresenter(IOfflineView view, LoaderManager loaderManager) {
        this.view = view;
        this.loaderManager = loaderManager;
        // new Handler() binds to the Looper of the constructing thread, so the presenter must be
        // built on a thread that has one, such as the main thread, or the constructor throws.
        deleteRestTaskReceiver = new DeleteRestTaskReceiver(new Handler(), this);
        handler = new OfflineResourcesHandler(this);
        stateCodes = new ArrayList<>(7);
        initStateCodes();
    }

    /**
     * The answer goes to CancelRestTaskReceiver, which removes the task locally in the background
     * on success and stops progress 3 whenever the view is not being destroyed.
     */
    public void cancelRestTask(Context context, String taskId) {
        RestTaskLauncher.cancelRestTask(context, new CancelRestTaskReceiver(this, new Handler())
                , taskId);
    }

    /**
     * Picks one of three routes. An fsid of null, empty or "0" counts as unknown; with that and an
     * empty serverPath, the file is found from the task id, otherwise from the path. For example,
     * fsid "0" with serverPath "/a.mp4" goes to queryFileMeta, and fsid "123" goes straight to
     * openFileByFsid.
     */
    public void openFile(String taskId, String serverPath, String fsid, int category) {
        new StringBuilder("openFile taskId = ").append(taskId).append(" serverPath = ").append(serverPath)
                .append(" fsid = ").append(fsid);
        // The failure branches of FileMetaResultReceiver and OfflineFileInfoResultReceiver stop
        // this same progress 4.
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
     * With a single thread, queued runnables run one at a time in the order they were submitted. A
     * callback that arrives after onDestroy would make a new executor here, because a shut-down
     * one is replaced rather than rejected.
     */
    final void runInBackground(Runnable runnable) {
        if (null == executorService || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }
        executorService.execute(runnable);
    }


    /**
     * Video paths, as judged by FileType.isVideoFile, use loader 112 over the offline-resource URI
     * with FsidLoaderCallbacks. Every other path uses loader 111 over the cloud-files URI with
     * FileInfoLoaderCallbacks, which also carries the category.
     */
    final void openFileByFsid(String serverPath, String fsid, int category) {
        Bundle loaderArgs;
        if (FileType.isVideoFile(serverPath)) {
            loaderArgs = new Bundle();
            Uri uri = OfflineResourceUris.withBduss(AccountUtils
                    .getInstance().getBduss());

            loaderArgs.putParcelable(
                    "com.baidu.netdisA.EXTRA_URI", uri);
            // LoaderManager.initLoader reuses a loader that already exists under this id instead
            // of restarting it, which is why onDestroy destroys ids 111 and 112.
            loaderManager.initLoader(
                    112,
                    loaderArgs, new FsidLoaderCallbacks(this, fsid));
        } else {
            loaderArgs = new Bundle();

            Uri uri = CloudFiles.buildFilesUri(
                    AccountUtils.getInstance().getBduss());
            loaderArgs.putParcelable(
                    "com.baidu.netdisA.EXTRA_URI", uri);
            loaderManager.initLoader(
                    111,
                    loaderArgs, new FileInfoLoaderCallbacks(this, fsid, category));
        }

    }

    /**
     * Shares loader id 112 with the video branch of openFileByFsid, so whichever of the two runs
     * first creates that loader.
     */
    final void queryFileMeta(String serverPath, int category) {
        Bundle loaderArgs = new Bundle();
        Uri uri = OfflineResourceUris.withBduss(AccountUtils.getInstance()
                .getBduss());
        loaderArgs.putParcelable("com.baidu.netdisA.EXTRA_URI", uri);
        loaderManager.initLoader(112,
                loaderArgs, new OfflineUrlLoaderCallbacks(this, serverPath, category)
        );
    }

    /**
     * Wraps the single task id in a list because queryRestTasks takes a list;
     * OfflineFileInfoResultReceiver gets the category so it can pass it on to queryFileMeta.
     */
    private void queryFileInfo(String taskId, int category) {
        ArrayList<String> ids = new ArrayList<>(1);
        ids.add(taskId);
        RestTaskLauncher.queryRestTasks(
                view.getContext(),
                new OfflineFileInfoResultReceiver(this, new Handler(), category), ids);
    }

    /**
     * Appends seven statuses in a fixed order; it is called once, from the constructor, so the
     * list never holds duplicates.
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
        // Each call builds its own DeleteRestTaskReceiver; on success that receiver removes the
        // deleted ids locally and shows a message.
        RestTaskLauncher.deleteRestTasks(view.getContext(), new DeleteRestTaskReceiver(new Handler(), this), taskIds);
    }

    /**
     * Checks connectivity with the application context, but takes the error text from the view's
     * context.
     */
    public void checkNetworkAndLoadTasks() {
        boolean networkDisable = !NetWorkUtils.isConnected(NetDiskApplication.getAppContext());
        if (networkDisable) {
            Context context = view.getContext();
            view.showError(context.getString(R.string.err_exception_system_disable_net));
        } else {
            // Passes the single argument 1 to CompletedTaskQueryTask.
            new CompletedTaskQueryTask(this).execute(new Integer[]{Integer.valueOf(1)});
        }
    }

    /**
     * 查询并更新正在进行的离线下载任务的进度
     */

    public void queryRestTasksProgress() {
        // Calls CloudFileOperator.diff with a null second argument before the progress query.
        CloudFileOperator.diff(view.getContext(), null);
        // Ids come from the local database, limited to tasks stored as DOWNLOADING.
        ArrayList<String> ids = getDownloadingIds();
        new StringBuilder("onRestTasksProgressQuery ::ids ").append(ids);
        // The request goes out only when there are ids, so progress 1 is never started without a
        // receiver to stop it.
        if (!CollectionUtils.isCollectionEmpty(ids)) {
            view.startProgress(1);
            RestTaskLauncher.queryRestTasksProgress(
                    view.getContext(),
                    new QueryTaskProgressReceiver(this, new Handler()), ids);
        }
    }

    /**
     * 加载当前用户可以查看的离线任务并更新任务进度
     */

    public void listRestTaskProgress() {
        // QueryTaskProgressReceiver and ListRestTaskProgressReceiver each stop progress 1 when
        // they get a result, unless the view is being destroyed.
        view.startProgress(1);
        // Sends the fixed arguments 20 and 0 together with the status list.
        RestTaskLauncher.listRestTasks(view.getContext(),
                new ListRestTaskProgressReceiver(this, new Handler()), 20, 0, stateCodes);
    }

    private ArrayList<String> getDownloadingIds() {
        Context context = view.getContext();
        return offlineDb.queryTaskIdsByStatus(context, OfflineResourceEnum.DOWNLOADING);
    }

    /**
     * Logs the preview first, then starts server playback. OfflinePluginInstallCallback carries
     * the path, size, fid and a launcher.
     */
    final void downloadAndPreview(String path, long size, final String fid) {
        NetdiskStatisticsLog.logPreview(path);
        final VideoPlayerLauncher launcher = new VideoPlayerLauncher();
        new VideoPlayerLauncher().playServerVideo(
                view.getContext(), path, size, new OfflinePluginInstallCallback(this, path, size, fid, launcher));
    }

    /**
     * The executor is shut down first, then both loader ids that openFileByFsid and queryFileMeta
     * may have created are destroyed.
     */
    public void onDestroy() {
        cancelPendingTasks();
        loaderManager.destroyLoader(111);
        loaderManager.destroyLoader(112);
    }

    private void cancelPendingTasks() {
        if (executorService != null) {
            // shutdownNow interrupts the running task and drops queued ones, so database saves
            // still waiting at destroy time do not run.
            executorService.shutdownNow();
        }
    }

    /**
     * Turns the result of a cancel request into a message and a local cleanup; the untyped
     * onResult casts its object to the presenter and hands it to the typed overload.
     */
    static class CancelRestTaskReceiver extends WeakRefResultReceiver
    {
        CancelRestTaskReceiver(OfflineResourcesPresenter presenter, Handler handler)
        {
            super(presenter, handler);
        }

        protected void onResult(@NonNull OfflineResourcesPresenter presenter, int resultCode, Bundle resultData)
        {
            // While the view is being destroyed, the receiver returns at once: no message is shown
            // and progress 3 is not stopped.
            if (presenter.view.isDestroying())
            {
                return;
            }
            String taskId;
            switch (resultCode)
            {
                // Any code other than 1 counts as failure; a network error gets its own message.
                default:
                    if (ServiceHelper.hasNetworkError(resultData))
                    {
                        presenter.view.showError(presenter.view.getContext().getString(R.string.privacy_no_network));
                    } else
                    {
                        presenter.view.showError(presenter.view.getContext().getString(R.string.offline_task_cancel_failed));
                    }
                    break;

                case 1:
                    taskId = resultData.getString("com.baidu.netdisA.EXTRA_REST_TASK_ID");
                    // The local cleanup runs only when the result carries a task id, but the
                    // success message is shown either way.
                    if (!TextUtils.isEmpty(taskId))
                    {
                        presenter.runInBackground(new CancelRestTaskRunnable(this, presenter, taskId));
                    }
                    presenter.view.showSuccess(presenter.view.getContext().getResources().getString(R.string.offline_task_cancel_success));
                    break;
            }
            // Reached by both the success and the failure branch.
            presenter.view.stopProgress(3);
        }

        @Override
        protected void onResult(Object obj, int i, Bundle bundle)
        {
            onResult((OfflineResourcesPresenter)obj, i, bundle);
        }
    }

    /**
     * Handles the result of deleteRestTasks; progress 13 is stopped before the outcome is
     * examined.
     */
    static class DeleteRestTaskReceiver extends WeakRefResultReceiver
    {

        protected void onResult(@NonNull OfflineResourcesPresenter presenter, int resultCode, Bundle resultData)
        {
            if (presenter.view.isDestroying())
            {
                return;
            }
            presenter.view.stopProgress(13);
            ArrayList<String> deletedTaskIds;
            switch (resultCode)
            {
                default:
                    if (ServiceHelper.hasNetworkError(resultData))
                    {
                        presenter.view.showError(presenter.view.getContext().getString(R.string.privacy_no_network));
                    } else
                    {
                        presenter.view.showError(presenter.view.getContext().getString(R.string.offline_task_delete_failed));
                    }
                    break;

                case 1:
                    deletedTaskIds = resultData.getStringArrayList("com.baidu.netdisA.RESULT");
                    // A null or empty id list skips the local cleanup but still shows the success
                    // message.
                    if (CollectionUtils.isNotEmpty(deletedTaskIds))
                    {
                        presenter.runInBackground(new DeleteRestTaskRunnable(this, presenter, deletedTaskIds));
                    }
                    presenter.view.showSuccess(presenter.view.getContext().getResources().getString(R.string.offline_task_delete_success));
                    break;
            }
        }

        @Override
        protected void onResult(Object obj, int i, Bundle bundle)
        {
            onResult((OfflineResourcesPresenter)obj, i, bundle);
        }

        DeleteRestTaskReceiver(Handler handler, OfflineResourcesPresenter presenter)
        {
            super(presenter, handler);
        }
    }

    /**
     * Looks up the cloud file whose path equals mCurServerPath and passes mCategory on when it
     * opens the file.
     */
    static class FileMetaResultReceiver extends WeakRefResultReceiver
    {
        private String mCurServerPath;
        private int mCategory;

        FileMetaResultReceiver(OfflineResourcesPresenter presenter, Handler handler,
                String curServerPath, int category)
        {
            super(presenter, handler);
            mCurServerPath = curServerPath;
            mCategory = category;
        }

        /**
         * Returns null for a null or empty array; otherwise it keeps only entries whose id is not
         * 0. For example, ids [5, 0, 9] give [5, 9], and an array in which every id is 0 gives an
         * empty list, which the caller treats the same as null.
         */
        private ArrayList<CloudFile> checkFiles(CloudFile[] files)
        {
            ArrayList<CloudFile> list;
            if (files == null || files.length == 0)
            {
                list = null;
            } else
            {
                list = new ArrayList<CloudFile>(files.length);
                int i = files.length;
                int j = 0;
                while (j < i)
                {
                    CloudFile file = files[j];
                    if (file.id != 0L)
                    {
                        list.add(file);
                    }
                    j++;
                }
            }
            return list;
        }

        protected void onResult(@NonNull OfflineResourcesPresenter presenter, int resultCode, Bundle resultData)
        {
            String fsid;
            if (1 == resultCode)
            {
                // The response must be present under RESULT, since its info field is read without
                // a null check.
                GetMetaResponse getMetaResponse = (GetMetaResponse)resultData.getParcelable("com.baidu.netdisA.RESULT");
                ArrayList<CloudFile> files = checkFiles(getMetaResponse.info);
                if (!CollectionUtils.isCollectionEmpty(files))
                {
                    fsid = null;
                    Iterator<CloudFile> iterator = files.iterator();
                    // Stops at the first file whose path equals mCurServerPath exactly; when no
                    // file matches, fsid stays null.
                    do
                    {
                        if (!iterator.hasNext())
                        {
                            break;
                        }
                        CloudFile cloudFile = iterator.next();
                        if (mCurServerPath.equals(cloudFile.path))
                        {
                            fsid = String.valueOf(cloudFile.id);
                            break;
                        }
                    } while (true);
                    // All the files returned are saved in the background whether or not one of
                    // them matched.
                    presenter.runInBackground(new FileMetaSaveRunnable(this, files, presenter, getMetaResponse));
                    // Because checkFiles dropped every id of 0, a matched fsid is never "0"; this
                    // test catches only the no-match case.
                    if (!TextUtils.isEmpty(fsid) && !fsid.equals("0"))
                    {
                        // Progress 4 is not stopped on this path; it stays running while the next
                        // loader works.
                        presenter.openFileByFsid(mCurServerPath, fsid, mCategory);
                        new StringBuilder("FileMetaResultReceiver::onResult::processOpen::mCurServerPath =")
                                .append(mCurServerPath).append(" fsid = ").append(fsid);
                    } else
                    {
                        presenter.view.stopProgress(4);
                        Context context = presenter.view.getContext();
                        // Without a context, progress is still stopped but no message is shown.
                        if (context != null)
                        {
                            presenter.view.showError(context.getResources().getString(R.string.offline_file_meta_failed));
                        }
                    }
                } else
                {
                    presenter.view.stopProgress(4);
                    Context context = presenter.view.getContext();
                    if (context != null)
                    {
                        presenter.view.showError(context.getResources().getString(R.string.offline_file_meta_failed));
                    }
                }
            } else
            {
                presenter.view.stopProgress(4);
                Context context = presenter.view.getContext();
                if (context != null)
                {
                    if (ServiceHelper.hasNetworkError(resultData))
                    {
                        presenter.view.showError(context.getResources().getString(R.string.privacy_no_network));
                    } else
                    {
                        presenter.view.showError(context.getResources().getString(R.string.offline_file_meta_failed));
                    }
                }
            }
        }

        @Override
        protected void onResult(Object obj, int i, Bundle bundle)
        {
            onResult((OfflineResourcesPresenter)obj, i, bundle);
        }
    }

    /**
     * Handles the listRestTasks answer; stopping progress 1 here pairs it with the start in
     * listRestTaskProgress.
     */
    static class ListRestTaskProgressReceiver extends WeakRefResultReceiver
    {

        protected void onResult(@NonNull OfflineResourcesPresenter presenter, int resultCode, Bundle resultData)
        {
            if (presenter.view.isDestroying())
            {
                return;
            }

            presenter.view.stopProgress(1);
            switch (resultCode)
            {
                default:
                    // On failure, showError(1000) runs first. The account error handler then gets
                    // the ERROR_INFO parcelable, and after that a message for the network or the
                    // server error is shown.
                    presenter.view.showError(1000);
                    RemoteExceptionInfo exceptionInfo = (RemoteExceptionInfo)resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                    AccountErrorHandler errorHandler = new AccountErrorHandler();
                    errorHandler.handleError(presenter.view.getActivity(), exceptionInfo);
                    if (ServiceHelper.hasNetworkError(resultData))
                    {
                        presenter.view.showError(presenter.view.getContext().getString(R.string.privacy_no_network));
                    } else
                    {
                        presenter.view.showError(presenter.view.getContext().getResources().getString(R.string.offline_task_progress_failed));
                    }
                    break;

                case 1:
                    presenter.view.showSuccess(1000);
                    break;
            }
        }

        @Override
        protected void onResult(Object obj, int i, Bundle bundle)
        {
            onResult((OfflineResourcesPresenter)obj, i, bundle);
        }

        ListRestTaskProgressReceiver(OfflineResourcesPresenter presenter, Handler handler)
        {
            super(presenter, handler);
        }
    }

    /**
     * Takes the task-query answer from queryFileInfo and moves the open chain on to the meta
     * lookup.
     */
    static class OfflineFileInfoResultReceiver extends WeakRefResultReceiver
    {
        private int mCategory;

        protected void onResult(@NonNull OfflineResourcesPresenter presenter, int resultCode, Bundle resultData)
        {
            if (presenter.view.isDestroying())
            {
                return;
            }
            OfflineResourceDao offlineResourceDao;
            if (resultCode == 1)
            {
                QueryRestTaskListResponse queryRestTaskListResponse = RestTaskLauncher.getQueryRestTaskListResponse(resultData);
                String bduss = AccountUtils.getInstance().getBduss();
                // Builds a new DAO with the current bduss rather than using the presenter's
                // offlineDb.
                offlineResourceDao = new OfflineResourceDao(bduss);
                ArrayList<OfflineResource> list = OfflineResource.changeQueryRestTaskInfoResponse2OfflineResource(queryRestTaskListResponse);
                new StringBuilder("OfflineFileInfoResultReceiver::onResult response =").append(queryRestTaskListResponse);
                // With an empty list, the meta query is skipped and progress 4 is stopped with an error.
                if (!CollectionUtils.isCollectionEmpty(list))
                {
                    // Only the first item is used, since queryFileInfo asks for one task id; the
                    // whole list is still saved in the background.
                    presenter.runInBackground(new OfflineFileInfoRunnable(this, offlineResourceDao, presenter, list));
                    OfflineResource item = list.get(0);
                    String serverUrl = item.mServerUrl;
                    // A task with no server URL cannot be looked up by path, so the chain ends
                    // here with error -1000.
                    if (TextUtils.isEmpty(serverUrl))
                    {
                        presenter.view.stopProgress(4);
                        presenter.view.showError(-1000);
                    } else
                    {
                        // Continues through queryFileMeta with the category that came with the
                        // original openFile call.
                        presenter.queryFileMeta(serverUrl, mCategory);
                    }
                } else
                {
                    presenter.view.stopProgress(4);
                    presenter.view.showError(-1000);
                }
            } else
            {
                presenter.view.stopProgress(4);
                if (ServiceHelper.hasNetworkError(resultData))
                {
                    presenter.view.showError(presenter.view.getContext().getString(R.string.privacy_no_network));
                } else
                {
                    resultData.getInt("com.baidu.netdisA.ERROR");
                    presenter.view.showError(-1000);
                }
            }
        }

        @Override
        protected void onResult(Object obj, int i, Bundle bundle)
        {
            onResult((OfflineResourcesPresenter)obj, i, bundle);
        }

        OfflineFileInfoResultReceiver(OfflineResourcesPresenter presenter, Handler handler,
                int category)
        {
            super(presenter, handler);
            mCategory = category;
        }
    }

    /**
     * Same as ListRestTaskProgressReceiver, except that a failure gets no account error handling.
     */
    static class QueryTaskProgressReceiver extends WeakRefResultReceiver
    {

        protected void onResult(@NonNull OfflineResourcesPresenter presenter, int resultCode, Bundle resultData)
        {
            if (presenter.view.isDestroying())
            {
                return;
            }
            presenter.view.stopProgress(1);
            switch (resultCode)
            {
                default:
                    presenter.view.showError(1000);
                    if (ServiceHelper.hasNetworkError(resultData))
                    {
                        presenter.view.showError(presenter.view.getContext().getString(R.string.privacy_no_network));
                    } else
                    {
                        presenter.view.showError(presenter.view.getContext().getResources().getString(R.string.offline_task_progress_failed));
                    }
                    break;

                case 1:
                    presenter.view.showSuccess(1000);
                    break;
            }
        }

        @Override
        protected void onResult(Object obj, int i, Bundle bundle)
        {
            onResult((OfflineResourcesPresenter)obj, i, bundle);
        }

        QueryTaskProgressReceiver(OfflineResourcesPresenter presenter, Handler handler)
        {
            super(presenter, handler);
        }
    }

}
