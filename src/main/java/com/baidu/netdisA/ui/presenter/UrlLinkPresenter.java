package com.baidu.netdisA.ui.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.io.model.MagnetFileInfo;
import com.baidu.netdisA.share.io.model.QueryMagnetInfoResponse;
import com.baidu.netdisA.share.io.model.RestTaskInfo;
import com.baidu.netdisA.share.resttask.RestTaskLauncher;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.preview.MagnetFileListActivity;
import com.baidu.netdisA.ui.receiver.GetOfflineFileInfoResultReceiver;
import com.baidu.netdisA.ui.receiver.OfflineDownloadResultReceiver;
import com.baidu.netdisA.ui.view.IUploadPathSelectView;
import com.baidu.netdisA.ui.view.IView;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Offline download of a typed link (UrlLinkActivity). An http, https, ftp or ed2k link becomes one
 * background download task saved into the chosen netdisk folder; a magnet link first has its file
 * list queried, which MagnetFileListActivity then shows for choosing.
 */
public class UrlLinkPresenter {

    /**
     * The screen: gets the success (the task was added) and the errors of the request.
     */
    final IView mView;

    /**
     * The folder part of the screen, reset when a request ends without success.
     */
    final IUploadPathSelectView mPathView;

    public UrlLinkPresenter(IView view, IUploadPathSelectView pathView) {
        mView = view;
        mPathView = pathView;
    }

    /**
     * Adds url as a background download task into savePath. ftp:// and ed2k:// links get their own
     * task types, every other link is an http task.
     */
    public void addOfflineTask(String url, String savePath) {
        String lower = url.toLowerCase(Locale.US);
        RestTaskInfo task;
        if (lower.startsWith("ftp://")) {
            task = RestTaskInfo.obtainFtpRestTaskInfo();
        } else if (lower.startsWith("ed2k://")) {
            task = RestTaskInfo.obtainEmuleRestTaskInfo();
        } else {
            task = RestTaskInfo.obtainHttpRestTaskInfo();
        }
        task.sourceUrl = url;
        task.savePath = withSeparator(savePath);
        RestTaskLauncher.addRestTask(mView.getContext(),
                new AddUrlTaskReceiver(mView, new TaskInfoSuccessReceiver(mView)), task);
    }

    /**
     * Asks the server for the files of the magnet link; on success their list opens for choosing,
     * with savePath as the folder.
     */
    public void queryMagnetFileInfo(Activity activity, String magnetUrl, String savePath) {
        RestTaskLauncher.queryMagnetInfo(activity.getApplicationContext(), magnetUrl,
                new QueryMagnetInfoReceiver(this, activity, magnetUrl, savePath));
    }

    private static String withSeparator(String path) {
        if (TextUtils.isEmpty(path)) {
            return FileUtils.SEPARATOR;
        }
        return path.endsWith(FileUtils.SEPARATOR) ? path : path + FileUtils.SEPARATOR;
    }

    /**
     * Opens the magnet file list. Its folder is taken from the middle part of the path handed on,
     * so the first file name is put under savePath.
     */
    final void showMagnetFiles(Activity activity, String magnetUrl, String savePath,
                               ArrayList<MagnetFileInfo> files) {
        String firstName = files.get(0).fileName;
        String title = TextUtils.isEmpty(firstName) ? magnetUrl : FileUtils.getFileName(firstName);
        MagnetFileListActivity.startActivity(activity, title, withSeparator(savePath) + title, files,
                magnetUrl, true);
        mPathView.showError(null);
    }

    /**
     * Network failure: the timeout text. An account error is handled by AccountErrorHandler;
     * otherwise the screen shows the text of the error code.
     */
    final void handleError(Activity activity, Bundle resultData) {
        if (ServiceHelper.hasNetworkError(resultData)) {
            mView.showError(mView.getContext().getString(R.string.timeout));
            return;
        }
        RemoteExceptionInfo errInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
        if (new AccountErrorHandler().handleRemoteException(activity, errInfo)) {
            mView.showError((String) null);
        } else {
            mView.showError(resultData.getInt("com.baidu.netdisA.ERROR"));
        }
    }

    /**
     * Tells the user the task was added; the base class stores it and queries its state.
     */
    static class AddUrlTaskReceiver extends OfflineDownloadResultReceiver {
        AddUrlTaskReceiver(IView view, GetOfflineFileInfoResultReceiver infoReceiver) {
            super(view, infoReceiver);
        }

        @Override
        protected void onResult(@NonNull IView view, int resultCode, Bundle resultData) {
            super.onResult(view, resultCode, resultData);
            if (resultCode == 1 && !view.isDestroying() && view.getContext() != null) {
                ToastHelper.showToast(R.string.offline_add_task_success);
            }
        }
    }

    /**
     * Once the new task's state is back, the screen reports success (it opens the offline list).
     */
    static class TaskInfoSuccessReceiver extends GetOfflineFileInfoResultReceiver {
        TaskInfoSuccessReceiver(IView view) {
            super(view);
        }

        @Override
        protected void onResult(@NonNull IView view, int resultCode, Bundle resultData) {
            super.onResult(view, resultCode, resultData);
            if (resultCode == 1 && !view.isDestroying() && view.getContext() != null) {
                view.showSuccess((String) null);
            }
        }
    }

    static class QueryMagnetInfoReceiver extends WeakRefResultReceiver<UrlLinkPresenter> {
        private final Activity activity;
        private final String magnetUrl;
        private final String savePath;

        QueryMagnetInfoReceiver(UrlLinkPresenter presenter, Activity activity, String magnetUrl,
                                String savePath) {
            super(presenter, new Handler());
            this.activity = activity;
            this.magnetUrl = magnetUrl;
            this.savePath = savePath;
        }

        @Override
        protected void onResult(@NonNull UrlLinkPresenter presenter, int resultCode, Bundle resultData) {
            if (presenter.mView.isDestroying()) {
                return;
            }
            if (resultCode == 1) {
                resultData.setClassLoader(QueryMagnetInfoResponse.class.getClassLoader());
                QueryMagnetInfoResponse response =
                        resultData.getParcelable("com.baidu.netdisA.EXTRA_QUERY_MAGNET_INFO_RESPONSE");
                if (response != null && !CollectionUtils.isCollectionEmpty(response.magnetInfos)) {
                    presenter.showMagnetFiles(activity, magnetUrl, savePath, response.magnetInfos);
                } else {
                    presenter.mView.showError(presenter.mView.getContext().getString(R.string.offline_magic_url));
                }
            } else {
                presenter.handleError(activity, resultData);
            }
        }
    }
}
