/*
 * Handles the two buttons of the download confirmation dialog, which the UI helper shows when a
 * download needs approval on a network other than Wi-Fi. Cancel takes down the loading spinner. OK
 * relaunches the plug-in with the same retry count and with the helper's shared listener, so later
 * progress and finish callbacks still reach the same dialogs. Both buttons log a statistics event
 * keyed by the plug-in id.
 */
package com.baidu.netdisA.ui.dynamic.gameranking;

import com.baidu.netdisA.dynamic.DynamicPluginManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

/**
 * 插件下载确认弹窗-确定取消监听器
 */
class AppGameRankingConfirmListener implements DialogCtrListener {
    final AppGameRankingUIHelper helper;
    final String pluginId;
    final int retryTimes;

    AppGameRankingConfirmListener(AppGameRankingUIHelper helper, String pluginId, int retryTimes) {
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
            manager.launchPluginWithCode(helper.activity, helper.buildLaunchIntent(), pluginId,
                    helper.getPluginListener(), retryTimes);
        }
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "dynamic_plugin_download_confirm_ok",
                pluginId);
    }
}
