/*
 * Copies files from a share link or a personal page into the user's own storage. The constructor
 * loads the last save path from PersonalConfigStore, falling back to a default, then asks the
 * server whether that folder exists. FileIsExistResultReceiver falls back to the default when the
 * folder is missing and passes the final path to the path taker. The user can choose another
 * folder in SelectFolderActivity, and onPathSelected stores and persists it. transferFiles and
 * transferCurrentFiles start a share transfer in mode 1 or an album transfer in mode 3.
 * CustomResultReceiver turns the outcome into a success path or an error shown on the view.
 */
package com.baidu.netdisA.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.share.resttask.ShareServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.SaveFileManager;
import com.baidu.netdisA.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisA.ui.view.ICopyByUserView;
import com.baidu.netdisA.ui.view.IPathSelectTaker;
import com.baidu.netdisA.ui.view.Wap2NetdiskConstant;
import com.baidu.netdisA.util.AppUpgradeHelper;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 转存presenter
 */
public class CopyByUserPresenter implements Wap2NetdiskConstant {

    /**
     * Compared as a string with the current user's uk, so mode 1 refuses to copy the user's own
     * files.
     */
    private String ownerId;

    /**
     * Holds the share id given to the constructors; it is passed to both the share transfer and
     * the album transfer.
     */
    private String extraId;

    /**
     * Set only by the constructor that takes a page id; only mode 3 reads it.
     */
    private String pageId;

    /**
     * Set only by the constructor that takes a key. When it is non-empty, transferFiles uses the
     * keyed transfer.
     */
    private String extraKey;

    /**
     * 转存操作模式
     */
    final int mode;

    /**
     * 链接来源，为1时按个人主页统计
     */
    private int source = -1;

    /**
     * Its first entry names the success path and is the only entry sent in an album transfer.
     */
    ArrayList<String> fileList;

    String savePath = "/\u6211\u7684\u8d44\u6e90";

    ICopyByUserView view;

    /**
     * One receiver serves every transfer started by this presenter.
     */
    private CustomResultReceiver resultReceiver;

    IPathSelectTaker pathTaker;

    private FileIsExistResultReceiver fileExistReceiver;

    /**
     * Decides which error codes go to the view as raw codes rather than text.
     */
    final SaveFileManager saveFileManager;

    public CopyByUserPresenter(ICopyByUserView view, IPathSelectTaker pathTaker, int mode, ArrayList<String> fileList, String ownerId, String shareId, int source) {
        this.view = view;
        this.fileList = fileList;
        this.ownerId = ownerId;
        this.extraId = shareId;
        this.mode = mode;
        this.source = source;
        this.resultReceiver = new CustomResultReceiver(this, new Handler());
        // pathTaker must be set before initSavePath, which calls onPathSelectBegin on it; a null
        // taker would throw there.
        this.pathTaker = pathTaker;
        initSavePath(this.view.getContext());
        this.saveFileManager = new SaveFileManager();
    }

    public CopyByUserPresenter(ICopyByUserView view, IPathSelectTaker pathTaker, int mode, ArrayList<String> fileList, String ownerId, String shareId, int source, String sureKey) {
        this.view = view;
        this.fileList = fileList;
        this.ownerId = ownerId;
        this.extraId = shareId;
        this.mode = mode;
        this.source = source;
        this.extraKey = sureKey;
        this.resultReceiver = new CustomResultReceiver(this, new Handler());
        this.pathTaker = pathTaker;
        initSavePath(this.view.getContext());
        this.saveFileManager = new SaveFileManager();
    }

    public CopyByUserPresenter(ICopyByUserView view, IPathSelectTaker pathTaker, int mode, ArrayList<String> fileList, String ownerId, String shareId, String pageId, int source) {
        this.view = view;
        this.fileList = fileList;
        this.ownerId = ownerId;
        this.extraId = shareId;
        this.mode = mode;
        this.resultReceiver = new CustomResultReceiver(this, new Handler());
        this.source = source;
        this.pageId = pageId;
        this.pathTaker = pathTaker;
        initSavePath(this.view.getContext());
        this.saveFileManager = new SaveFileManager();
    }

    private void initSavePath(Context context) {
        // An empty or missing stored value falls back to the default path.
        this.savePath = PersonalConfigStore.getInstance().getString("save_path_transfer");
        if (TextUtils.isEmpty(this.savePath)) {
            this.savePath = "/\u6211\u7684\u8d44\u6e90";
        }
        this.fileExistReceiver = new FileIsExistResultReceiver(this, new Handler());
        // The stored path is reported before the existence check, and the receiver may still
        // replace it.
        this.pathTaker.onPathSelectBegin(this.savePath);
        CloudFileOperator.fileExists(context, this.savePath, this.fileExistReceiver);

    }

    public void checkPermission() {
        AppUpgradeHelper.runPluginInstall(new CopyByUserInstallListener(this));
    }

    /**
     * 选择保存路径回调
     * 
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param resultData resultData
     */
    public void onPathSelected(int requestCode, int resultCode, Intent resultData) {
        // Accepts only request code 10001, the one openPathSelector uses, with an OK result and
        // data.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK && resultData != null) {
            // If the extra is absent, getStringExtra returns null, and null is shown and persisted
            // as the path.
            this.savePath = resultData.getStringExtra("SELECT_PATH");
            this.view.showCurrentTargetPath(this.savePath);

            // 更新到全局保存路径
            PersonalConfigStore.getInstance().putString("save_path_transfer", this.savePath);
            // Committed, so later presenters start from this folder in initSavePath.
            PersonalConfigStore.getInstance().commit();
        }
    }

    public void transferFiles(ArrayList<String> uris) {
        // A null or empty list is ignored and leaves fileList and the view unchanged.
        if (uris == null || uris.isEmpty()) {
            return;
        }
        this.fileList = uris;
        switch (this.mode) {
            case 1:
                // Returns before showLoading, so a self-copy attempt only shows the warning.
                if (String.valueOf(AccountUtils.getInstance().getUk()).equals(this.ownerId)) {
                    // 提示自己不能转存自己的文件
                    ToastHelper.showLongToast(R.string.warn_transfer_self);
                    return;
                }
                // Source 1 logs the personal-page stat, any other source logs the share stat, and
                // both log the common event.
                if (1 == this.source) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logFields("PersonalPage_Category_Transfer_Click", this.fileList);
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().logFields("Share_Category_Transfer_Click", this.fileList);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("NetDisk_Category_Transfer_Click");
                // Without a key the plain transfer runs; otherwise the key is sent along.
                if (TextUtils.isEmpty(this.extraKey)) {
                    ShareServiceLauncher.startFileTransfer(this.view.getContext(), this.resultReceiver, this.fileList, this.savePath, this.ownerId, this.extraId,
                            true);
                } else {
                    ShareServiceLauncher.startFileTransferWithKey(this.view.getContext(), this.resultReceiver, this.fileList, this.savePath, this.ownerId, this.extraId,
                            this.extraKey, true);
                }
                break;
            case 3:
                PersonalPageService.createAlbumTransferTask(this.view.getContext(), this.resultReceiver, this.ownerId, this.extraId, this.fileList.get(0), this.savePath, this.pageId);
                break;
        }
        // Loading is shown for any mode, including one that started no task.
        this.view.showLoading();
    }

    /**
     * 打开路径选择
     */
    public void openPathSelector() {
        Bundle extras = new Bundle();
        extras.putInt("STYLE_TYPE", 103);
        // The current path is passed so the selector can open there.
        extras.putString("SELECT_PATH", this.savePath);
        Intent intent = new Intent(this.view.getContext(), SelectFolderActivity.class);
        intent.putExtras(extras);
        ((Activity) this.view.getContext()).startActivityForResult(intent, 10001);
    }

    /**
     * 转存当前文件列表文件
     */
    public void transferCurrentFiles() {
        // Unlike transferFiles, this skips the self-owner check and always uses the plain
        // transfer, even when a key is set.
        if (this.fileList == null || this.fileList.isEmpty()) {
            return;
        }
        switch (this.mode) {
            case 1:
                if (1 == this.source) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logFields("PersonalPage_Category_Transfer_Click", this.fileList);
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().logFields("Share_Category_Transfer_Click", this.fileList);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("NetDisk_Category_Transfer_Click");
                ShareServiceLauncher.startFileTransfer(this.view.getContext(), this.resultReceiver, this.fileList, this.savePath, this.ownerId, this.extraId, true);
                break;
            case 3:
                PersonalPageService.createAlbumTransferTask(this.view.getContext(), this.resultReceiver, this.ownerId, this.extraId, this.fileList.get(0), this.savePath, this.pageId);
                break;
        }
        this.view.showLoading();
    }

    public String getSavePath() {
        return savePath;
    }

    public void clearFileList() {
        if (this.fileList != null) {
            // Clears the list object in place, which is the same object the caller passed in, so
            // the caller's list empties too.
            this.fileList.clear();
        }
    }

    static class CustomResultReceiver extends WeakRefResultReceiver<CopyByUserPresenter> {

        CustomResultReceiver(CopyByUserPresenter p, Handler handler) {
            super(p, handler);
        }

        @Override
        protected void onResult(@NonNull CopyByUserPresenter presenter, int resultCode, Bundle resultData) {
            // Results arriving after the view starts being destroyed are dropped.
            if (presenter.view.isDestroying()) {
                return;
            }
            if (resultCode == 1) {
                presenter.view.showSuccess(getDonePath(presenter), false);
            } else {
                // Network and page errors take priority over every other error detail.
                if (ServiceHelper.hasNetworkError(resultData) || PersonalPageService.hasPageError(resultData)) { // 网络出错
                    presenter.view.showError(presenter.view.getContext().getString(R.string.network_error));
                    return;
                }
                RemoteExceptionInfo exInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                // When the view shows a ban notice, showError(null) ends the loading state without
                // any error text.
                boolean banShowed = presenter.view.showServerBan(exInfo);
                if (banShowed) {
                    // 封禁提示已显示，不再给出错误文字
                    presenter.view.showError(null);
                } else {
                    String transferRecName = null;
                    // Mode 3 reads its failure list under the RESULT key, every other mode under
                    // RESULT_FAILED.
                    switch (presenter.mode) {
                        case 3:
                            transferRecName = "com.baidu.netdisA.RESULT";
                            break;
                        case 1:
                            transferRecName = "com.baidu.netdisA.RESULT_FAILED";
                            break;
                        default:
                            transferRecName = "com.baidu.netdisA.RESULT_FAILED";
                            break;
                    }
                    List<InfoResponse> list = resultData.getParcelableArrayList(transferRecName);
                    int errCode = 0;
                    // Without a list, the bundle's error code is used, and with neither, a generic
                    // failure text is shown. With a list, the first entry's errno stands for the
                    // whole batch.
                    if (list == null) {
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            errCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        } else {
                            presenter.view.showError(presenter.view.getContext().getString(R.string.transfer_failure));
                            return;
                        }
                    } else {
                        errCode = list.get(0).errno;

                    }
                    // Order of checks: no-space first, then codes SaveFileManager lists, which go
                    // to the view as codes, and last a mapped message.
                    boolean noSpaceErrorShow = this.showNoSpaceError(presenter, errCode);
                    if (!noSpaceErrorShow) {
                        if (presenter.saveFileManager.isTypeInList(false, errCode)) {
                            presenter.view.showError(errCode);
                        } else {
                            String err = getErrorMsg(presenter, errCode);
                            presenter.view.showError(err);
                        }
                    }
                }
            }
        }

        /**
         * 显示容量不足错误框
         * 
         * @param errno 错误码
         * @return true已经显示，返回false 没有显示
         */
        boolean showNoSpaceError(CopyByUserPresenter presenter, int errno) {
            boolean showed = true;
            // && binds tighter than ||, so this is (mode 1 and -32) or -10 in any mode. E.g. mode
            // 3 with -32 returns false and falls through to the later checks.
            if (1 == presenter.mode && errno == -32 || errno == -10) {
                presenter.view.showError(errno);
            } else {
                showed = false;
            }
            return showed;
        }

        /**
         * 获取最终文件路径
         */
        private ArrayList<String> getDonePath(@NonNull CopyByUserPresenter presenter) {
            ArrayList<String> doneList = new ArrayList<String>(1);
            // Reports only one path, the save folder joined with the first file's name, even when
            // several files were sent.
            String path = FileUtils.joinPath(presenter.savePath, FileUtils.getFileName(presenter.fileList.get(0)));
            doneList.add(path);
            return doneList;
        }

        String getErrorMsg(CopyByUserPresenter presenter, int errorType) {
            String errorMsg = null;
            // Mode 1 maps -7 and -8 to already-exported, -30 to not-found and -32 to no-space.
            // Other modes map -8 to not-found and -10 to no-space, and anything else gets the
            // generic failure text.
            if (1 == presenter.mode) { // 分享模式
                switch (errorType) {
                    case -8:
                    case -7:
                        errorMsg = presenter.view.getContext().getString(R.string.warn_transfer_fail_already_export);
                        break;
                    case -30:
                        errorMsg = presenter.view.getContext().getString(R.string.warn_transfer_fail_file_not_exist);
                        break;
                    case -32:
                        errorMsg = presenter.view.getContext().getString(R.string.warn_transfer_no_space);
                        break;
                    default:
                        errorMsg = presenter.view.getContext().getString(R.string.transfer_failure);
                        break;
                }
            } else {
                // 个人中心模式转存
                switch (errorType) {
                    case -8:
                        errorMsg = presenter.view.getContext().getString(R.string.warn_transfer_fail_file_not_exist);
                        break;
                    case -10:
                        errorMsg = presenter.view.getContext().getString(R.string.warn_transfer_no_space);
                        break;
                    default:
                        errorMsg = presenter.view.getContext().getString(R.string.transfer_failure);
                        break;
                }
            }
            return errorMsg;
        }

    }

    /**
     * Settles the save path after the existence check in initSavePath, then reports it through
     * onPathSelectEnd.
     */
    static class FileIsExistResultReceiver extends WeakRefResultReceiver<CopyByUserPresenter> {

        FileIsExistResultReceiver(CopyByUserPresenter p, Handler handler) {
            super(p, handler);
        }

        @Override
        protected void onResult(@NonNull CopyByUserPresenter presenter, int resultCode, Bundle resultData) {
            if (resultCode == 1) {
                // The default path is kept without reading the existence flag.
                if ("/\u6211\u7684\u8d44\u6e90".equals(presenter.savePath)) {
                    presenter.savePath = "/\u6211\u7684\u8d44\u6e90";
                } else {
                    // A missing flag reads as false, so the path falls back to the default.
                    boolean isExist = resultData.getBoolean("com.baidu.netdisA.EXTRA_FILE_PATH_EXIST");
                    if (!isExist) {
                        presenter.savePath = "/\u6211\u7684\u8d44\u6e90";
                    }
                }
            } else {
                // Any failed check also falls back to the default path.
                presenter.savePath = "/\u6211\u7684\u8d44\u6e90";
            }
            if (presenter.pathTaker != null) {
                presenter.pathTaker.onPathSelectEnd(presenter.savePath);
            }
        }
    }
}
