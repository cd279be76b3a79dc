/*
 * Hides the phone-clean helper's loading spinner when the download confirmation dialog is
 * cancelled instead of answered.
 */
package com.baidu.netdisA.ui.dynamic.phoneclean;

import android.content.DialogInterface;

/**
 * 插件下载确认弹窗-取消监听器
 */
class PhoneCleanCancelListener implements DialogInterface.OnCancelListener {
    final PhoneCleanUIHelper helper;

    PhoneCleanCancelListener(PhoneCleanUIHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        helper.hideLoading();
    }
}
