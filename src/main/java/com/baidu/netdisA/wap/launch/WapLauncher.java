/*
 * Coordinates starting the app from a WAP link. isWapIntent recognises such intents by scheme or
 * action. handleLaunch turns a WapLaunchSource into the activity's intent and then runs the login
 * check, and launch later runs the request's own launch step. saveVersionCodeAsync and
 * isVersionChanged share the stored IS_DOWNLOAD_FORM_WAP_VERSION value, so after a save the check
 * stays false until the installed version differs.
 */
package com.baidu.netdisA.wap.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.service.ServiceRequests;
import com.baidu.netdisA.ui.QuickSettingsActivity;
import com.baidu.netdisA.ui.account.LoginRegisterActivity;
import com.baidu.netdisA.util.ToastHelper;

/**
 * WAP入口
 *
 */
public class WapLauncher {

    /**
     * Activity保存此次启动WAP项目的版本号
     */
    public void saveVersionCodeAsync() {
        // The package lookup and synchronous commit run on a separate minimum-priority thread, not
        // on the caller's thread.
        Thread thread = new Thread(new VersionCodeRecorder(this));
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * 发起特定的下载
     *
     * @param launchSource 启动的源数据
     * @param launchActivity 启动的目标Activity
     */
    public void launch(@NonNull Activity launchActivity, @NonNull WapLaunchSource launchSource) {
        // A null launchable means the source maps to no request, and nothing happens.
        IWapLaunchable launchable = launchSource.toLaunchable();
        if (launchable != null) {
            launchable.launch(launchActivity);
        }
    }

    public void requestService(Context context, ResultReceiver receiver) {
        ServiceRequests.requestDownloadTaskAfterInstall(context,receiver);
    }
    
    /**
     * 如果需要，发起登陆
     *
     * @param resultIntent the recieved intent
     * @return the intent need to login, true for need, false vice versa
     */
    public boolean ensureLoggedIn(@NonNull Activity launchActivity, @NonNull Intent resultIntent) {
        boolean isNeedToLogin;
        String action = resultIntent.getAction();
        // Each known action gets its own login toast, and DOWNLOAD and SELF_DOWNLOAD share one
        // message. An unknown or null action shows no toast, but login is still started with
        // request code 2.
        if (!AccountUtils.getInstance().isLogin()) {
            if ("action.DOWNLOAD".equals(action)) {
                ToastHelper.showLongToast(R.string.login_download);
            } else if ("action.SAVE".equals(action)) {
                ToastHelper.showLongToast(R.string.login_save);
            } else if ("action.PLAY".equals(action)) {
                ToastHelper.showLongToast(R.string.login_play);
            } else if ("action.PAGE".equals(action)) {
                ToastHelper.showLongToast(R.string.login_star);
            } else if ("action.WAP_PAGE".equals(action)) {
                ToastHelper.showLongToast(R.string.login_wap_page);
            } else if ("action.CLOUD_P2P".equals(action)) {
                ToastHelper.showLongToast(R.string.login_p2p);
            } else if ("action.P2P_SHARE".equals(action)) {
                ToastHelper.showLongToast(R.string.login_share);
            } else if ("action.SELF_DOWNLOAD".equals(action)) {
                ToastHelper.showLongToast(R.string.login_download);
            }
            LoginRegisterActivity.startActivityForResult(launchActivity, 2);
            isNeedToLogin = true;
        } else {
            // 请求进入QuickSettings进行相关设置
            isNeedToLogin = QuickSettingsActivity.startQuickSettingsActivity(launchActivity, null);
        }
        // The result is true whenever login was started; when already logged in, it is whatever
        // startQuickSettingsActivity returned.
        return isNeedToLogin;
    }

    /**
     * is version changed between current and stored.
     *
     * @param context Context
     * @return if version changed true, if not false
     */
    public boolean isVersionChanged(Context context) {
        int oldVersion;
        // Both the current and the stored version default to -1. If the lookup fails and nothing
        // was stored, -1 equals -1 and the result is false. With current 120 and stored 118 the
        // result is true.
        int versionCode = -1;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the version code stays -1
        }
        oldVersion = ConfigStore.getInstance().getInt("IS_DOWNLOAD_FORM_WAP_VERSION",
                -1);
        return versionCode != oldVersion;
    }

    /**
     * check whether the activity is opened by wap.
     *
     * @return if opened form wap true, else false
     */
    public boolean isWapIntent(Intent intent) {
        String scheme = intent.getScheme();

        // The scheme is tested first, so either scheme counts as WAP whatever the action.
        // Comparing from the literal also handles a null scheme.
        if ("baiduyun".equals(scheme) || "yundownload".equals(scheme)) {
            return true;
        }

        String action = intent.getAction();
        // These are the same eight actions ensureLoggedIn knows about.
        return "action.DOWNLOAD".equals(action) || "action.SAVE".equals(action)
                || "action.PLAY".equals(action) || "action.PAGE".equals(action)
                || "action.CLOUD_P2P".equals(action) || "action.WAP_PAGE".equals(action)
                || "action.P2P_SHARE".equals(action) || "action.SELF_DOWNLOAD".equals(action);
    }

    /**
     * 保存WAP提交的信息，设置当前Activity所用的intent
     *
     * @param launchActivity WAP启动的Activity
     * @param launchSource WAP提交的信息
     */
    public void handleLaunch(@NonNull Activity launchActivity, @NonNull WapLaunchSource launchSource) {
        Intent resultIntent;
        // toLaunchable is called here and again in launch, once per call.
        IWapLaunchable launchable = launchSource.toLaunchable();
        if (launchable != null) {
            resultIntent = launchable.createIntent();
        } else {
            // Without a launchable the activity gets an empty Intent; its null action makes
            // ensureLoggedIn show no toast.
            resultIntent = new Intent();
        }
        // The intent is set before the login check, so the activity's getIntent returns the built
        // request from here on.
        launchActivity.setIntent(resultIntent);
        // The boolean result of ensureLoggedIn is not used by this method.
        ensureLoggedIn(launchActivity, resultIntent);
    }

    /**
     * 判断WAP中分享所用的Extras是否存在
     *
     * @param launchIntent 要判断的intent
     * @return 如果存在则返回true，否则返回false
     */
    public boolean hasShareExtras(Intent launchIntent) {
        boolean hasExtras;
        try {
            // All three extras are required, checked with short-circuit &&. Any exception thrown
            // while checking, including one from a null intent, yields false.
            hasExtras = launchIntent.hasExtra("shareId") &&
                    launchIntent.hasExtra("userKey") &&
                    launchIntent.hasExtra("shareMode");
        } catch (Exception e) {
            hasExtras = false;
        }
        return hasExtras;
    }
}
