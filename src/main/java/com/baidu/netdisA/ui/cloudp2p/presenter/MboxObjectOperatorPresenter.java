/*
 * Drives saving and downloading of the files of the message described by the FileDetailBean stored
 * under "extra_bean" in the extras. The path-select constructor reads the stored save path,
 * reports it to the IPathSelectTaker and checks asynchronously that it exists.
 * FileIsExistResultReceiver then falls back to the default path when needed and reports the final
 * value. openFolderSelector and onSelectPathResult let the user pick and persist a new path.
 * startDownload either shows a video prompt or queues downloads that report to taskReceiver.
 * reportTransferFailure calls transferShare and routes the outcome through TransferResultReceiver
 * to the copy callback.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;
import com.baidu.netdisA.ui.SaveFileManager;
import com.baidu.netdisA.ui.cloudp2p.download.CloudP2pDownloadRequest;
import com.baidu.netdisA.ui.cloudp2p.download.CloudP2pFileInfo;
import com.baidu.netdisA.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8CloudP2pFileDownloadDialogCallback;
import com.baidu.netdisA.ui.transfer.VideoDownloadPrompt;
import com.baidu.netdisA.ui.view.IPathSelectTaker;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

/**
 * 文件操作 Presenter
 *
 */
public class MboxObjectOperatorPresenter {

    /**
     * The hosting activity must forward its onActivityResult to onSelectPathResult, which acts
     * only on this request code.
     */
    private static final int REQUEST_CODE_SELECT_PATH = 10001;

    final String selfUk;
    final DownloadTaskManager transferService;
    final SaveFileManager saveFileManager;

    /**
     * Only the first constructor sets pathSelectTaker and copyCallback, and only the second sets
     * downloadCallBack. Path selection and reportTransferFailure therefore need the first
     * constructor, and startDownload needs the second.
     */
    IPathSelectTaker pathSelectTaker;
    IMboxDownloadCallBack downloadCallBack;
    IMboxCopyByUserCallback copyCallback;
    Activity activity;
    /**
     * This starts as the default path. loadSavePath, the existence check, and folder selection may
     * each overwrite it later.
     */
    String savePath = "/\u6211\u7684\u8d44\u6e90";
    FileDetailBean detailBean;
    /**
     * Replaced wholesale by the callback's list on each startDownload.
     */
    ArrayList<CloudFile> downloadFiles = new ArrayList<>();
    private FileIsExistResultReceiver fileExistReceiver;

    /**
     * Copy/save variant. pathSelectTaker must be non-null, because loadSavePath calls it before
     * the constructor returns.
     */
    public MboxObjectOperatorPresenter(Activity activity, IPathSelectTaker pathSelectTaker, IMboxCopyByUserCallback storeCallback, Bundle extras) {
        this.activity = activity;
        copyCallback = storeCallback;
        detailBean = (FileDetailBean) extras.getParcelable("extra_bean");
        this.pathSelectTaker = pathSelectTaker;
        // The field initializers for the receivers and dialogCallback have already run at this
        // point, even though they appear later in the class.
        loadSavePath(activity.getApplicationContext());
        this.selfUk = AccountUtils.getInstance().getBduss();

        // A BaseActivity supplies its shared "download_service". Any other activity gets a fresh
        // DownloadTaskManager built from the account's getBduss and getUid values.
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            transferService = (DownloadTaskManager) baseActivity.getService("download_service");
        } else {
            transferService = new DownloadTaskManager(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
        }
        saveFileManager = new SaveFileManager();
    }

    /**
     * Download variant. It skips loadSavePath, so savePath keeps its initial default and
     * pathSelectTaker stays null.
     */
    public MboxObjectOperatorPresenter(Activity activity, IMboxDownloadCallBack downloadlListener, Bundle extras) {
        this.activity = activity;
        downloadCallBack = downloadlListener;
        detailBean = (FileDetailBean) extras.getParcelable("extra_bean");
        this.selfUk = AccountUtils.getInstance().getBduss();

        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            transferService = (DownloadTaskManager) baseActivity.getService("download_service");
        } else {
            transferService = new DownloadTaskManager(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
        }
        saveFileManager = new SaveFileManager();
    }

    /**
     * 加载存储路径，并检查该路径是否存在
     */
    private void loadSavePath(Context ctx) {
        // An empty or missing stored value falls back to the default path.
        savePath = PersonalConfigStore.getInstance().getString("save_path_transfer");
        if (TextUtils.isEmpty(savePath)) {
            savePath = "/\u6211\u7684\u8d44\u6e90";
        }
        fileExistReceiver = new FileIsExistResultReceiver(this, new Handler());
        // The taker is told the tentative path first; onPathSelectEnd later delivers the path
        // confirmed by the existence check.
        pathSelectTaker.onPathSelectBegin(savePath);
        CloudFileOperator.fileExists(ctx, savePath, fileExistReceiver);
    }

    public void openFolderSelector() {
        Bundle args = new Bundle();
        // The selector is opened with style 103 and the current savePath preselected.
        args.putInt("STYLE_TYPE", 103);
        args.putString("SELECT_PATH", savePath);

        Intent intent = new Intent(activity, SelectFolderActivity.class);
        intent.putExtras(args);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT_PATH);
    }

    public void onSelectPathResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, a non-OK result or no data intent are ignored, and
        // savePath is left unchanged.
        if (requestCode == REQUEST_CODE_SELECT_PATH && resultCode == Activity.RESULT_OK && data != null) {
            savePath = data.getStringExtra("SELECT_PATH");
            StringBuilder sb = new StringBuilder(" onActivityResult mCurrentSelPath: ");
            sb.append(savePath);

            final String tempSavePath = savePath;
            // The new path is shown through copyCallback and then saved under
            // "save_path_transfer", so loadSavePath picks it up next time.
            copyCallback.showCurrentTargetPath(tempSavePath);

            // 保存下次存储位置默认值
            PersonalConfigStore.getInstance().putString("save_path_transfer", savePath);
            PersonalConfigStore.getInstance().commit();
        }
    }

    public String getSavePath() {
        return savePath;
    }

    /** 开始下载 */
    public void startDownload() {
        // The file list is taken fresh from downloadCallBack on every call.
        downloadFiles = downloadCallBack.getDownloadFileList();

        StringBuilder sb = new StringBuilder("MSG_ID: ");
        sb.append(detailBean.mMsgId).append(" fromUK:").append(detailBean.mFromUk)
                .append(" toUK: ").append(detailBean.mToUk)
                .append(" mGid: ").append(detailBean.mGid)
                .append("type: ").append(detailBean.mType);

        // mType 1 gives type 1 with toUk from getToUK(). Any other value, for example 2, gives
        // type 2 and puts mGid in toUk's place. reportTransferFailure applies the same split.
        int type = detailBean.mType == 1 ? 1 : 2;
        long toUk = detailBean.mType == 1 ? detailBean.getToUK() : detailBean.mGid;

        VideoDownloadPrompt downloadPrompt = new VideoDownloadPrompt(dialogCallback, downloadFiles, detailBean.mFromUk, toUk, detailBean.mMsgId, type);
        // When collectCloudVideos reports true, the prompt is shown and continues through
        // dialogCallback. Otherwise the downloads are queued directly, and taskReceiver reports
        // their outcome.
        if (downloadPrompt.collectCloudVideos()) {
            downloadPrompt.show(activity);
        } else {
            CloudP2pDownloadRequest request = new CloudP2pDownloadRequest(activity, detailBean.mFromUk, toUk, detailBean.mMsgId, type, 1);
            CloudP2pFileInfo fileInfo = new CloudP2pFileInfo(detailBean.mFromUk, toUk, detailBean.mMsgId, type, 1);
            DownloadProcessorFactory downloadProcessorFactory = new DownloadProcessorFactory(request, fileInfo, new MboxObjectDownloadProcessListener(this), new FlowAlertAddTaskListener());
            transferService.startDownloadsWithReceiver(downloadFiles, downloadProcessorFactory, taskReceiver, 0);
        }
    }

    public void reportTransferFailure() {
        copyCallback.showLoading();
        long[] filesFsids = copyCallback.getFilesFsid();

        // For mType 1, getToUK() is sent as the target with group 0 and type 1. For any other
        // mType, target 0, type 2 and mGid are sent.
        if (detailBean.mType == 1) {
            CloudP2pServiceLauncher.transferShare(activity, transferReceiver, detailBean.mMsgId, detailBean.mFromUk,
                    detailBean.getToUK(), savePath, "fail", filesFsids,
                    1, 0L);
        } else {
            CloudP2pServiceLauncher.transferShare(activity, transferReceiver, detailBean.mMsgId, detailBean.mFromUk,
                    0L, savePath, "fail", filesFsids,
                    2, detailBean.mGid);
        }
    }

    /**
     * Field initializers run before either constructor body, so these receivers and dialogCallback
     * are ready before loadSavePath or the download and transfer calls use them.
     */
    private final TransferResultReceiver transferReceiver = new TransferResultReceiver(this, new Handler());

    /**
     * Success toasts and then finishes the activity through downloadCallBack; failure only shows a
     * toast.
     */
    final TaskResultReceiver taskReceiver = new TaskResultReceiver(this, new Handler()) {
        @Override
        public void onSuccess() {
            ToastHelper.showToast(R.string.mbox_operation_success);
            downloadCallBack.finishActivity();

        }

        @Override
        public void onFailed() {
            Context appContext = activity.getApplicationContext();
            ToastHelper.showToast(R.string.mbox_operation_failed);
        }
    };

    private IM3u8CloudP2pFileDownloadDialogCallback dialogCallback = new MboxObjectDownloadDialogCallback(this);

    /**
     * Result of the fileExists check started in loadSavePath; the presenter is reached through the
     * receiver's base class.
     */
    static class FileIsExistResultReceiver extends WeakRefResultReceiver<MboxObjectOperatorPresenter> {

        FileIsExistResultReceiver(MboxObjectOperatorPresenter presenter, Handler handler) {
            super(presenter, handler);
        }

        @Override
        protected void onResult(@NonNull MboxObjectOperatorPresenter presenter, int resultCode, Bundle resultData) {
            // Any result code other than 1 resets to the default path. With code 1, a non-default
            // path survives only when the extras flag it as existing.
            if (resultCode == 1) {
                if ("/\u6211\u7684\u8d44\u6e90".equals(presenter.savePath)) {
                    presenter.savePath = "/\u6211\u7684\u8d44\u6e90";
                } else {
                    boolean isPathExist = resultData.getBoolean("com.baidu.netdisA.EXTRA_FILE_PATH_EXIST");
                    if (!isPathExist) {
                        presenter.savePath = "/\u6211\u7684\u8d44\u6e90";
                    }
                }
            } else {
                presenter.savePath = "/\u6211\u7684\u8d44\u6e90";
            }

            // The pathSelectTaker null check matters because the download constructor never sets
            // it.
            if (presenter.pathSelectTaker != null) {
                presenter.pathSelectTaker.onPathSelectEnd(presenter.savePath);
            }
        }
    }

    /**
     * Outcome of transferShare from reportTransferFailure, shown through copyCallback. Result
     * codes other than 1 and 2 are ignored.
     */
    static class TransferResultReceiver extends WeakRefResultReceiver<MboxObjectOperatorPresenter> {

        TransferResultReceiver(MboxObjectOperatorPresenter presenter, Handler handler) {
            super(presenter, handler);
        }

        @Override
        protected void onResult(@NonNull MboxObjectOperatorPresenter presenter, int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 1:
                    presenter.copyCallback.showSuccess(true);
                    break;
                case 2:
                    final int errno;
                    // The order of checks matters. A handled network error shows the no-network
                    // text; a server ban shows a null error and stops. Otherwise the errno is
                    // examined.
                    boolean handledNetworkError = CloudP2pServiceLauncher.handleNetworkError(resultData);
                    if (handledNetworkError) {
                        presenter.copyCallback.showError(presenter.activity.getString(R.string.privacy_no_network));
                    } else {
                        RemoteExceptionInfo errorInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        boolean showServerBan = presenter.copyCallback.showServerBan(errorInfo);
                        if (showServerBan) {
                            presenter.copyCallback.showError(null);
                            break;
                        }
                        errno = resultData.getInt("com.baidu.netdisA.ERROR");
                        // Errnos that saveFileManager lists are passed as a number, so the
                        // callback picks its own display. Other errnos map to a string resource,
                        // with transfer_error as the fallback.
                        if (presenter.saveFileManager.isTypeInList(true, errno)) {
                            presenter.copyCallback.showError(errno);
                        } else {
                            int errMsgRes = CloudP2pServiceLauncher.getTransferErrorRes(errno, R.string.transfer_error);
                            String errMsg = presenter.activity.getResources().getString(errMsgRes);
                            presenter.copyCallback.showError(errMsg);
                        }
                    }
            }
        }
    }

}
