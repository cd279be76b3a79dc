/*
 * Hides the helper's loading spinner when the download confirmation dialog is cancelled instead of
 * answered, so the spinner does not stay on screen.
 */
package com.baidu.netdisA.ui.dynamic.gameranking;

import android.content.DialogInterface;

/**
 * 插件下载确认弹窗-取消监听器
 */
class AppGameRankingCancelListener implements DialogInterface.OnCancelListener {
    final AppGameRankingUIHelper helper;

    AppGameRankingCancelListener(AppGameRankingUIHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        helper.hideLoading();
    }
}
