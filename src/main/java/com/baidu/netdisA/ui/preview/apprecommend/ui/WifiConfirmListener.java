/*
 * Confirm-dialog listener for the no-Wi-Fi prompt: OK starts the download through the activity's
 * opener, and cancel does nothing.
 */
package com.baidu.netdisA.ui.preview.apprecommend.ui;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class WifiConfirmListener implements DialogCtrListener {

    final AppRecommendDialog dialog;

    final String fileUrl;

    final String packageName;

    WifiConfirmListener(AppRecommendDialog dialog, String fileUrl, String packageName) {
        super();
        this.dialog = dialog;
        this.fileUrl = fileUrl;
        this.packageName = packageName;
    }

    @Override
    public void onCancelBtnClick() {

    }

    @Override
    public void onOkBtnClick() {
        // Passes false as the third argument, whereas onNeedDownloadApk passes true.
        dialog.mAppRecommendPresenter.downloadApk(fileUrl, packageName, false);
    }

}
