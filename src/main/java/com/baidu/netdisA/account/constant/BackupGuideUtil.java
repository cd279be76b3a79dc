/*
 * Keeps backup-guide flags in the personal config store and sends in-app broadcasts asking a
 * listener to show the backup guide or a membership-expiry notice. Flags are read with a false
 * default, so an unset key behaves as not shown or not confirmed. Each write is followed by
 * commit.
 */
package com.baidu.netdisA.account.constant;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

public class BackupGuideUtil {

    /**
     * 标记备份引导已显示
     */
    public static void markBackupGuideShown() {
        // The key string is shared with isBackupGuideShown, so both must match or the guide would
        // never read as shown.
        PersonalConfigStore.getInstance().putBoolean("is_backup_guide_shown",
                true);
        PersonalConfigStore.getInstance().commit();
    }

    /**
     * 发送显示备份引导的广播
     */
    public static void sendShowGuideBroadcast(Context context) {
        // LocalBroadcastManager delivers the intent only to receivers registered in this app's
        // process.
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(
                        new Intent("com.baidu.netdisA.action.ACTION_SHOW_GUIDE_WHEN_BACKUP"));
    }
    
    /**
     * 备份引导是否已显示
     *
     * @return 是否已显示
     */
    public static boolean isBackupGuideShown() {
        return PersonalConfigStore.getInstance().getBoolean("is_backup_guide_shown", false);
    }
    
    public static boolean isShowGuideWithoutCheck() {
        return PersonalConfigStore.getInstance().getBoolean("is_show_show_backup_guide_without_check", false);
    }

    public static void setShowGuideWithoutCheck(boolean isShow) {
        PersonalConfigStore.getInstance().putBoolean("is_show_show_backup_guide_without_check", isShow);
        PersonalConfigStore.getInstance().commit();
    }
    
    /**
     * 未确认过会员过期时，发送显示备份会员过期提示的广播
     */
    public static void sendVipOverdueBroadcast(Context context) {
        // The broadcast is sent only while the confirmation flag is false or was never stored;
        // once it is true, this call does nothing.
        boolean hasConfirmVipOverdue = PersonalConfigStore.getInstance().getBoolean("backup_has_confirm_vip_overdue", false);
        if (!hasConfirmVipOverdue) {
            // 发送广播
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("com.baidu.netdisA.action.ACTION_SHOW_BACKUP_VIP_OVERDUE"));
        }
    }
}
