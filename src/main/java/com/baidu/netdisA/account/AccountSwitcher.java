/*
 * Coordinates logging out and switching between accounts. logout signs out of SAPI, clears the
 * personal config and per-session helpers, and then calls resetAccountInfo. That method logs out
 * AccountUtils and starts a thread that cleans the old user's stored data. switchAccount stops the
 * transfer executors. If the session is anonymous, it first captures the queued download tasks
 * into cursors, then deletes them and resets the account. It then logs in the new account and
 * hands the cursors to DownloadTaskMigrator on a low-priority thread, so the tasks are re-inserted
 * under the new account.
 */
package com.baidu.netdisA.account;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.base.AppDataCleaner;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.config.service.ConfigServiceHelper;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.StatisticsHelper;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.ui.QuickSettingExtra;
import com.baidu.netdisA.ui.QuickSettingsActivity;
import com.baidu.netdisA.ui.presenter.RestTaskProgressQueryPolling;
import com.baidu.netdisA.util.HandlerRegistry;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.sapi2.SapiAccountManager;

/**
 * 账号切换器
 *
 * 其中会清除上一账户的所有缓存信息(包含一些上传下载任务)
 *
 */
public class AccountSwitcher {

    /**
     * 退出帐号
     */
    public static void exitApp(Activity activity, boolean isShowLoginActivity, int closeType) {
        // logout already starts the background cleanup of the old account before any page is
        // closed.
        logout(activity);
        // closeType picks which page, if any, stays open. See closeAppExceptPage.
        closeAppExceptPage(activity, isShowLoginActivity, closeType);
    }

    /**
     * 重置账号信息，并在后台线程中清理旧账号的数据
     */
    public static void resetAccountInfo(Context context) {
        // The id is read before logout, so the cleaner receives the old account's value rather
        // than whatever getBduss returns afterwards.
        final String oldUserId = AccountUtils.getInstance().getBduss();

        // A failing logout is caught, so the data cleanup thread below is still started.
        try {
            AccountUtils.getInstance().logout(context);
        } catch (Exception e) {
            new StringBuilder("resetAccountInfo error:").append(e.toString());
        }
        // The cleanup runs on a plain new thread, and this method returns without waiting for it.
        new Thread(new AccountDataCleaner(oldUserId, context)).start();
    }

    private static void migrateDownloadTasks(Context context, Cursor cursor, Cursor smoothVideoCursor) {
        // DownloadTaskMigrator takes ownership of both cursors and closes them in its run.
        final Thread migrator = new Thread(new DownloadTaskMigrator(cursor, smoothVideoCursor, context));
        // The lowest priority lets the migration yield to the threads that start the new session.
        migrator.setPriority(Thread.MIN_PRIORITY);
        migrator.start();
    }

    /**
     * 帐号切换
     */
    public static boolean switchAccount(Activity activity, AuthBean authBean, QuickSettingExtra extra) {
        Context appContext = activity.getApplicationContext();
        // The transfer executors and the upload queue are shut down before any task rows are read
        // or deleted below.
        UploadTaskManager.shutdownExecutor();
        DownloadTaskManager.shutdownExecutor();

        UploadManager.getInstance().shutdown(); // 关闭上传队列

        // 是否未退出之前是游客状态，标识着是本次是否是从游客状态登录的
        final boolean isAnonymous = AccountUtils.getInstance().isAnonymous();

        Cursor taskCursor = null;
        Cursor smoothVideoCursor = null;
        // Only an anonymous session keeps its download queue. Otherwise no cursors are taken, and
        // nothing is migrated.
        if (isAnonymous) {
            NotificationHelper.cancelAllNotifications(appContext);
            StoragePaths.setDownloadAtWifi(true);

            // 保留队列中的上传，下载任务
            Uri oldUri = TransferContract.DownloadTasks
                    .allUriWithBduss(AccountUtils.getInstance().getBduss());
            // The rows are queried before the delete on the next step. Both URIs are built from
            // the bduss of the account still logged in at this point.
            taskCursor = appContext.getContentResolver()
                    .query(oldUri, TransferContract.DownloadTasks.Query.downloadColumns, null, null, null);

            appContext.getContentResolver().delete(oldUri, null, null);

            Uri oldSmoothVideoUri = TransferContract.DownloadSmoothVideoTasks
                    .uriWithBduss(AccountUtils.getInstance().getBduss());
            smoothVideoCursor = appContext.getContentResolver().query(oldSmoothVideoUri,
                    TransferContract.DownloadSmoothVideoTasks.Query.smoothVideoColumns, null, null, null);

            appContext.getContentResolver().delete(oldSmoothVideoUri, null, null);

            ImageLoaderManager.getInstance().clearMemoryCache();
            ImageLoaderManager.getInstance().clearDiscCache();

            // This also logs out AccountUtils and starts the data cleaner for the anonymous
            // account's id.
            resetAccountInfo(appContext);
            PersonalConfigStore.getInstance().commit();
            NetdiskStatisticsLog.logEvent("mtj_w_05");
        }
        // Login happens only after the old bduss has been used for every URI. DownloadTaskMigrator
        // reads getBduss later, so it gets the new account's value.
        AccountUtils.getInstance().login(authBean);

        new AppDataCleaner().clearData(appContext);

        ConfigServiceHelper.startPrivateConfig(appContext, null);
        ConfigServiceHelper.startPrivateConfigByKey(NetDiskApplication.getAppContext(),
                "private_vip_tip", null);
        ActivationStats.reportFrontdesk();

        final boolean isSuccess = QuickSettingsActivity.startQuickSettingsActivity(activity, extra);

        // The migration needs a non-null task cursor, because the query can return null. A
        // smooth-video cursor alone is not migrated.
        if (isAnonymous && taskCursor != null) {
            migrateDownloadTasks(appContext, taskCursor, smoothVideoCursor);
        }

        // The result reflects only whether the quick settings page was started, not whether the
        // logout or migration steps succeeded.
        return isSuccess;
    }

    /**
     * 关闭App，但视频页，登陆页除外
     *
     * @param closeType 1: video 2: auth
     */
    public static void closeAppExceptPage(Activity activity, boolean isShowLoginActivity, int closeType) {
        // Example: closeType 1 keeps the video page, 2 keeps the authenticator page, and any other
        // value, such as 0, closes every page.
        if (1 == closeType) {
            BaseActivity.closeApplicationExceptVideoPage();
        } else if (2 == closeType) {
            BaseActivity.closeApplicationExceptAuthenticatorPage();
        } else {
            BaseActivity.closeApplication();
        }

        // The same flags are passed on, so the next screen is chosen consistently with the pages
        // that were closed.
        HandlerRegistry.navigateAfterLaunch(activity, isShowLoginActivity, closeType);
    }

    /**
     * <p>登出操作</p>
     */
    public static void logout(Context appContext) {
        // The SAPI session ends first. The local config and account state are then cleared in the
        // steps that follow.
        SapiAccountManager.getInstance().logout();
        ConfigStore.getInstance().remove("com.baidu.netdisA.HAS_SHOWN");

        // Everything in PersonalConfigStore is cleared, and the commit persists it before the account
        // reset below.
        PersonalConfigStore.getInstance().clear();
        new FileManagerStatus().markSuccess();
        PersonalConfigStore.getInstance().commit();

        NotificationHelper.cancelAllNotifications(appContext);
        StoragePaths.setDownloadAtWifi(true);

        // 销毁获取在线文档taskRest轮询
        RestTaskProgressQueryPolling.resetInstance();

        // Besides logging out AccountUtils, this starts the background cleanup of the old
        // account's stored data.
        resetAccountInfo(appContext);

        InfoGetHelper.getInstance().clearInstance();

        StatisticsHelper.reportLogout(appContext);
        // A second commit persists any PersonalConfigStore changes made after the first commit, up
        // through the statistics report.
        PersonalConfigStore.getInstance().commit();
    }
}
