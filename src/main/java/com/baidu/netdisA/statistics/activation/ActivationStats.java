/*
 * Maps app events to activation reports sent through ActivationService. Most reporters go through
 * reportOncePerDay, which needs a live connection and skips the send when the date stored under
 * the event key equals today's short date; nothing here writes that date. Logout is reported two
 * ways: an analytics request that starts only when no user is logged in, and a push report that
 * sendActivePushReport sends only while a user is still logged in.
 */
package com.baidu.netdisA.statistics.activation;

import android.content.Context;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CalendarUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

public class ActivationStats {

    /**
     * 上报激活
     *
     * @param context
     */
    public static void activateApp(Context context) {
        ActivationService.startActivationReport(context, null);
    }

    public static void reportLogout(Context context){

        // The logout analytics report starts only when no user is logged in; while a user is
        // logged in, this does nothing.
        if(!AccountUtils.getInstance().isLogin()){
            ActivationService.startLogoutReport(context);
        }
    }

    /**
     * 上报登出
     */
    public static void reportLogoutEvent() {
        Context context = BaseApplication.getAppContext();
        boolean isConnecting = NetWorkUtils.isConnected(context);
        if (isConnecting) {
            // Passes the logout action type, channel "0" and a null bind uid. sendActivePushReport
            // checks login again, so nothing is sent once the account is already logged out.
            ActivationService.sendActivePushReport(context.getApplicationContext(), 
                    null, "ANDROID_ACTIVE_LOGOUT", "0", null);
        }
    }

    /**
     * 上报手数应用前台启动
     */
    public static void reportFrontdesk() {
        reportOncePerDay("ANDROID_ACTIVE_FRONTDESK");
    }

    /**
     * 上报后台通话记录上传
     */
    public static void reportBackgroundCallLog() {
        reportOncePerDay("ANDROID_ACTIVE_BACKGROUND_CALL_LOG");
    }

    /**
     * 上报手数应用后台短信上传
     */
    public static void reportBackgroundSms(int count) {
        // A count of zero or less reports nothing. Any positive count sends the same once-per-day
        // event, whatever its size.
        if (count > 0) {
            reportOncePerDay("ANDROID_ACTIVE_BACKGROUND_SMS");
        }
    }

    /**
     * 上报后台pim上传
     */
    public static void reportBackgroundPim(int count) {
        if (count > 0) {
            reportOncePerDay("ANDROID_ACTIVE_BACKGROUND_PIM");
        }
    }

    /**
     * 上报后台手机端相册备份
     */
    public static void reportBackgroundAlbumBackup() {
        reportOncePerDay("ANDROID_ACTIVE_BACKGROUND_ALBUMBACKUP");
    }

    /**
     * 上报后台手机端文件备份
     */
    public static void reportFileBackup() {
        reportOncePerDay("REPORT_USER_BACKGROUND_FILE_BACK_UP");
    }

    /**
     * 上报后台上传，下载
     */
    public static void reportBackgroundUploadDownload() {
        reportOncePerDay("ANDROID_ACTIVE_BACKGROUND_UPLOAD_AND_DOWNLOAD");
    }
    
    public static void reportP2pShareLogin() {
        // The flag is committed right away so it persists for later runs, before the login count
        // is updated.
        ConfigStore.getInstance().putBoolean("KEY_P2PSHARE_IS_NEED_SEND_ACTIVIED", true);
        ConfigStore.getInstance().commit();

        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("USE_P2PSHARE_IS_LOGIN");
    }

    /**
     * Sends the report for key unless the date stored under key in PersonalConfigStore equals today's
     * short date. This method only reads that date and never writes it.
     */
    private static void reportOncePerDay(String key){
        Context context = BaseApplication.getAppContext();
        boolean isConnecting = NetWorkUtils.isConnected(context);
        if(isConnecting){
            long _now = System.currentTimeMillis();
            String _currentTime = CalendarUtils.formatShortDate(_now);
            String _bsTime = PersonalConfigStore.getInstance().getString(key);
            new StringBuilder("day::").append(_currentTime).append(":").append(key)
                    .append(":").append(_bsTime);
            // If today's short date equals the stored string, no report is sent. A missing or
            // different stored value triggers sendActiveReport, with the key used as the action
            // type.
            if(!CalendarUtils.formatShortDate(_now).equals(_bsTime)){
                ActivationService.sendActiveReport(context.getApplicationContext(), 
                        null, key);
            }
        }
    }
}
