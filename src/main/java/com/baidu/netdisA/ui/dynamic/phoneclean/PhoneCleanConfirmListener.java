/*
 * Handles the two buttons of the phone-clean download confirmation dialog, which is shown when a
 * download needs approval off Wi-Fi. Cancel hides the loading spinner. OK relaunches the plug-in
 * with the helper's clean intent, the same retry count and the helper's shared listener, so
 * progress and finish callbacks keep reaching the same dialogs. Both buttons log a statistics
 * event keyed by the plug-in id.
 */
package com.baidu.netdisA.ui.dynamic.phoneclean;

import com.baidu.netdisA.dynamic.DynamicPluginManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * 手机瘦身弹窗-确定取消监听器
 */
class PhoneCleanConfirmListener implements DialogCtrListener {
    final PhoneCleanUIHelper helper;
    final String pluginId;
    final int retryTimes;

    PhoneCleanConfirmListener(PhoneCleanUIHelper helper, String pluginId, int retryTimes) {
        this.helper = helper;
        this.pluginId = pluginId;
        this.retryTimes = retryTimes;
    }

    @Override
    public void onCancelBtnClick() {
        helper.hideLoading();
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "dynamic_plugin_download_confirm_cancel",
                pluginId);
    }

    @Override
    public void onOkBtnClick() {
        // The launch is skipped when the activity is null or finishing, but the OK event is still
        // logged.
        if (helper.activity != null && !helper.activity.isFinishing()) {
            DynamicPluginManager manager = new DynamicPluginManager();
            manager.launchPluginWithCode(helper.activity, helper.buildCleanIntent(), pluginId,
                    helper.getPluginListener(), retryTimes);
        }
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "dynamic_plugin_download_confirm_ok",
                pluginId);
    }
}
