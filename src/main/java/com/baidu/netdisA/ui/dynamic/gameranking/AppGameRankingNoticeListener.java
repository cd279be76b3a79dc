/*
 * Listens on the download progress dialog. Its OK callback cancels the download of plug-in "21"
 * and hides the spinner, and its cancel callback does nothing.
 */
package com.baidu.netdisA.ui.dynamic.gameranking;

import com.baidu.netdisA.dynamic.DynamicPluginManager;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * 插件下载进度弹窗-取消下载监听器
 */
class AppGameRankingNoticeListener implements DialogCtrListener {
    final AppGameRankingUIHelper helper;

    AppGameRankingNoticeListener(AppGameRankingUIHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        DynamicPluginManager manager = new DynamicPluginManager();
        // The id is fixed here rather than passed in, so this listener only serves the "21"
        // plug-in flow.
        manager.cancelDownload("21");
        helper.hideLoading();
    }
}
