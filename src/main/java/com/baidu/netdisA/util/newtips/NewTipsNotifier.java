/*
 * Drives the small new-item badges on the main tabs by sending local broadcasts that carry a tab
 * index and a show-or-hide flag. refreshTabTips folds four stored flags into the badge for tab 4.
 * setShareTabTips stores its flag and sends tab 2, while setAboutMeTips only sends tab 3.
 */
package com.baidu.netdisA.util.newtips;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

public class NewTipsNotifier {

    /**
     * 根据各项新标签的配置刷新tab的角标
     */
    public static void refreshTabTips() {

        boolean showSharedTips = PersonalConfigStore.getInstance().getBoolean("SHARED_RESOURCES_NEW_TAG", true);

        boolean showDiscoveryPhoneCleanTips = PersonalConfigStore.getInstance().getBoolean("show_discovery_phone_clean_new_tips", true);

        boolean showDiscoveryRankTips = PersonalConfigStore.getInstance().getBoolean("show_discovery_game_rank_new_tag_tips", true);


        boolean showBackup = PersonalConfigStore.getInstance().getBoolean("app_backup", true);


        // The expression reduces to A or B or C or D: the badge shows if any flag is true, and
        // because each flag defaults to true, unset keys also show it.
        boolean hasTips = !(!(showSharedTips || showDiscoveryPhoneCleanTips || showDiscoveryRankTips) && !showBackup);

        sendTabTipsBroadcast(4, hasTips);
    }

    /**
     * 发送通知改变指定tab页的角标状态
     */
    private static void sendTabTipsBroadcast(int tabIndex, boolean isShowTips) {
        Intent intent = new Intent("com.baidu.netdisA.ACTION_TAB_NEW_TIPS");
        intent.putExtra("KEY_TAB_NEW_TIPS_TAB_INDEX", tabIndex);
        intent.putExtra("KEY_TAB_NEW_TIPS_SHOW_HIDE", isShowTips);
        LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).sendBroadcast(intent);
    }

    public static void setShareTabTips(boolean showShareTips) {
        PersonalConfigStore.getInstance().putBoolean("SHARE_TAB_NEW_TAG", showShareTips);
        // apply writes asynchronously, so the broadcast can go out before the value reaches
        // storage.
        PersonalConfigStore.getInstance().apply();
        sendTabTipsBroadcast(2, showShareTips);
    }

    public static void setAboutMeTips(boolean showAboutMeTips) {
        sendTabTipsBroadcast(3, showAboutMeTips);
    }

}
