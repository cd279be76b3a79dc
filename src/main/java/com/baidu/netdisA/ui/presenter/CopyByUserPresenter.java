package com.baidu.netdisA.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.storage.config.ConfigStore2;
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

/**
 * 转存presenter
 */
public class CopyByUserPresenter implements Wap2NetdiskConstant {

    private String ownerId;

    private String extraId;

    private String pageId;

    private String extraKey;

    /**
     * 转存操作模式
     */
    final int mode;

    /**
     * 链接来源，为1时按个人主页统计
     */
    private int source = -1;

    ArrayList<String> fileList;

    /**
     * Default save folder. It is also used whenever the stored folder is empty or no longer
     * exists.
     */
    String savePath = "/\u6211\u7684\u8d44\u6e90";

    ICopyByUserView view;

    private CopyByUserPresenter$CustomResultReceiver resultReceiver;

    IPathSelectTaker pathTaker;

    private CopyByUserPresenter$FileIsExistResultReceiver fileExistReceiver;

    final SaveFileManager saveFileManager;

    /**
     * Constructor without an extraction key. Every constructor sets pathTaker before initSavePath,
     * because initSavePath calls it immediately.
     */
    public CopyByUserPresenter(ICopyByUserView view, IPathSelectTaker pathTaker, int mode, ArrayList<String> fileList, String ownerId, String shareId, int source) {
        this.view = view;
        this.fileList = fileList;
        this.ownerId = ownerId;
        this.extraId = shareId;
        this.mode = mode;
        this.source = source;
        this.resultReceiver = new CopyByUserPresenter$CustomResultReceiver(this, new Handler());
        this.pathTaker = pathTaker;
        initSavePath(this.view.getContext());
        this.saveFileManager = new SaveFileManager();
    }

    /**
     * Same as the first constructor plus an extraction key. A non-empty key makes transferFiles
     * use the keyed transfer in mode 1.
     */
    public CopyByUserPresenter(ICopyByUserView view, IPathSelectTaker pathTaker, int mode, ArrayList<String> fileList, String ownerId, String shareId, int source, String sureKey) {
        this.view = view;
        this.fileList = fileList;
        this.ownerId = ownerId;
        this.extraId = shareId;
        this.mode = mode;
        this.source = source;
        this.extraKey = sureKey;
        this.resultReceiver = new CopyByUserPresenter$CustomResultReceiver(this, new Handler());
        this.pathTaker = pathTaker;
        initSavePath(this.view.getContext());
        this.saveFileManager = new SaveFileManager();
    }

    /**
     * Variant that carries pageId, which mode 3 requests send.
     */
    public CopyByUserPresenter(ICopyByUserView view, IPathSelectTaker pathTaker, int mode, ArrayList<String> fileList, String ownerId, String shareId, String pageId, int source) {
        this.view = view;
        this.fileList = fileList;
        this.ownerId = ownerId;
        this.extraId = shareId;
        this.mode = mode;
        this.resultReceiver = new CopyByUserPresenter$CustomResultReceiver(this, new Handler());
        this.source = source;
        this.pageId = pageId;
        this.pathTaker = pathTaker;
        initSavePath(this.view.getContext());
        this.saveFileManager = new SaveFileManager();
    }

    /**
     * Starts from the globally stored path, or the default when none is stored, and reports it to
     * pathTaker. It then checks asynchronously that the folder still exists;
     * FileIsExistResultReceiver settles the final path.
     */
    private void initSavePath(Context context) {
        this.savePath = ConfigStore2.getInstance().getString("save_path_transfer");
        if (TextUtils.isEmpty(this.savePath)) {
            this.savePath = "/\u6211\u7684\u8d44\u6e90";
        }
        this.fileExistReceiver = new CopyByUserPresenter$FileIsExistResultReceiver(this, new Handler());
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
        // 10001 is the request code used by openPathSelector. A cancelled pick or missing data
        // keeps the current path.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK && resultData != null) {
            this.savePath = resultData.getStringExtra("SELECT_PATH");
            this.view.showCurrentTargetPath(this.savePath);

            // 更新到全局保存路径
            ConfigStore2.getInstance().putString("save_path_transfer", this.savePath);
            // Committed so the next presenter's initSavePath starts from this folder.
            ConfigStore2.getInstance().commit();
        }
    }

    /**
     * Null or empty input does nothing and shows no loading. The list is stored by reference, so
     * clearFileList also empties the caller's list.
     */
    public void transferFiles(ArrayList<String> uris) {
        if (uris == null || uris.isEmpty()) {
            return;
        }
        this.fileList = uris;
        switch (this.mode) {
            case 1:
                // Mode 1 refuses files owned by the logged-in user. The account id is compared
                // with ownerId as a string.
                if (String.valueOf(AccountUtils.getInstance().getUk()).equals(this.ownerId)) {
                    // 提示自己不能转存自己的文件
                    ToastHelper.showLongToast(R.string.warn_transfer_self);
                    return;
                }
                // Source 1 counts as a personal-page click, anything else as a share click. The
                // overall event is logged either way.
                if (1 == this.source) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logFields("PersonalPage_Category_Transfer_Click", this.fileList);
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().logFields("Share_Category_Transfer_Click", this.fileList);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("NetDisk_Category_Transfer_Click");
                if (TextUtils.isEmpty(this.extraKey)) {
                    ShareServiceLauncher.startFileTransfer(this.view.getContext(), this.resultReceiver, this.fileList, this.savePath, this.ownerId, this.extraId,
                            true);
                } else {
                    ShareServiceLauncher.startFileTransferWithKey(this.view.getContext(), this.resultReceiver, this.fileList, this.savePath, this.ownerId, this.extraId,
                            this.extraKey, true);
                }
                break;
            case 3:
                // Mode 3 sends only the first file.
                PersonalPageService.requestSixFields(this.view.getContext(), this.resultReceiver, this.ownerId, this.extraId, this.fileList.get(0), this.savePath, this.pageId);
                break;
        }
        // Loading is shown for every mode, including modes the switch does not handle.
        this.view.showLoading();
    }

    /**
     * 打开路径选择
     */
    public void openPathSelector() {
        Bundle extras = new Bundle();
        extras.putInt("STYLE_TYPE", 103);
        extras.putString("SELECT_PATH", this.savePath);
        // The view's context must be an Activity. The pick comes back through onPathSelected with
        // request code 10001.
        Intent intent = new Intent(this.view.getContext(), SelectFolderActivity.class);
        intent.putExtras(extras);
        ((Activity) this.view.getContext()).startActivityForResult(intent, 10001);
    }

    /**
     * 转存当前文件列表文件
     */
    public void transferCurrentFiles() {
        // Resends the stored list. In mode 1 this always sends the request without an extraction
        // key.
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
                PersonalPageService.requestSixFields(this.view.getContext(), this.resultReceiver, this.ownerId, this.extraId, this.fileList.get(0), this.savePath, this.pageId);
                break;
        }
        this.view.showLoading();
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * Clears in place, which also empties the list the caller passed in.
     */
    public void clearFileList() {
        if (this.fileList != null) {
            this.fileList.clear();
        }
    }
}
