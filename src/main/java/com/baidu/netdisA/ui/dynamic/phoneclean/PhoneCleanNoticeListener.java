/*
 * Listens on the phone-clean progress dialog. Its OK callback cancels the download of plug-in "20"
 * and hides the spinner, and its cancel callback does nothing.
 */
package com.baidu.netdisA.ui.dynamic.phoneclean;

import com.baidu.netdisA.dynamic.DynamicPluginManager;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * 手机瘦身插件下载进度弹窗-取消下载监听器
 */
class PhoneCleanNoticeListener implements DialogCtrListener {
    final PhoneCleanUIHelper helper;

    PhoneCleanNoticeListener(PhoneCleanUIHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        DynamicPluginManager manager = new DynamicPluginManager();
        // The id is fixed here, so this listener only serves the "20" plug-in flow.
        manager.cancelDownload("20");
        helper.hideLoading();
    }
}
