package com.baidu.netdisA;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.appbackup.download.ApkBackupTaskManager;
import com.baidu.netdisA.cloudfile.CloudFileLoader;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.session.AppLockManager;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.ui.SaveFileManager;
import com.baidu.netdisA.ui.advertise.manager.AdvertiseShowManager;
import com.baidu.netdisA.ui.advertise.manager.AdvertiseSplashTimer;
import com.baidu.netdisA.ui.launch.AuthenticatorActivity;
import com.baidu.netdisA.ui.newsfeed.NewsFeedChannelProvider;
import com.baidu.netdisA.ui.preview.unzip.CloudUnzipManager;
import com.baidu.netdisA.ui.preview.video.VideoPlayerActivity;
import com.baidu.netdisA.ui.transfer.probationary.ProbationaryManager;
import com.baidu.netdisA.ui.view.IView;
import com.baidu.netdisA.ui.vip.VipManager;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.wap.launch.WapLauncher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Base of every screen. onCreate sets the layout named by getLayoutId (none when it is 0) and then
 * calls initView. Every created screen sits on a stack until it is destroyed; the last one that
 * came to the front is the top.
 */
public abstract class BaseActivity extends FragmentActivity implements IView {

    private static final Stack<BaseActivity> sActivityStack = new Stack<BaseActivity>();

    public CommonTitleBar mTitleBar;

    private boolean mIsDestroying;

    private Dialog mProgressDialog;

    /**
     * Managers handed out by getService, made on first request and shared by everything on this
     * screen.
     */
    private final HashMap<String, Object> mServices = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen size that previews size their pictures by; only the first screen fills it.
        DisplayHelper.initDisplayMetrics(this);
        sActivityStack.push(this);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTopActivity(this);
        AppLockManager.instance.checkLockOnResume(this);
        // Back from the background for long enough: the splash advertisement is shown again.
        new AdvertiseSplashTimer().checkShowSplash(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLockManager.instance.onActivityPaused(this);
        new AdvertiseSplashTimer().postCheck();
    }

    @Override
    public void finish() {
        mIsDestroying = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        mIsDestroying = true;
        dismissProgress();
        if (mTitleBar != null) {
            mTitleBar.destroy();
        }
        sActivityStack.remove(this);
        super.onDestroy();
    }

    /**
     * @return the layout set by onCreate, or 0 for none
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Called by onCreate after the layout is set.
     */
    protected void initView() {
    }

    public CommonTitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * True once the screen is finishing or destroyed.
     */
    public boolean isDestroying() {
        return mIsDestroying || isFinishing();
    }

    /**
     * Returns the manager registered under name, made on first use: download_service,
     * upload_service, apk_backup_service, vip, probationary_service, advertise_show_service,
     * cloud_file_service, cloud_unzip, save_file_service, wap_control_service, news_feed_service.
     * Any other name gives null.
     */
    public Object getService(String name) {
        Object service = mServices.get(name);
        if (service == null) {
            service = createService(name);
            if (service != null) {
                mServices.put(name, service);
            }
        }
        return service;
    }

    /**
     * Makes the manager for a service name: the transfer managers for the signed-in account, the
     * others for this screen.
     */
    private Object createService(String name) {
        AccountUtils account = AccountUtils.getInstance();
        if ("download_service".equals(name)) {
            return new DownloadTaskManager(account.getBduss(), account.getUid());
        } else if ("upload_service".equals(name)) {
            return new UploadTaskManager(account.getBduss(), account.getUid());
        } else if ("apk_backup_service".equals(name)) {
            return new ApkBackupTaskManager(account.getBduss());
        } else if ("vip".equals(name)) {
            return new VipManager(this);
        } else if ("probationary_service".equals(name)) {
            return new ProbationaryManager(this);
        } else if ("advertise_show_service".equals(name)) {
            return new AdvertiseShowManager(this);
        } else if ("cloud_file_service".equals(name)) {
            return new CloudFileLoader(this);
        } else if ("cloud_unzip".equals(name)) {
            return new CloudUnzipManager(this);
        } else if ("save_file_service".equals(name)) {
            return new SaveFileManager();
        } else if ("wap_control_service".equals(name)) {
            return new WapLauncher();
        } else if ("news_feed_service".equals(name)) {
            return new NewsFeedChannelProvider();
        }
        return null;
    }

    /**
     * Shows a loading dialog with the given text; a dialog already shown by this screen is
     * replaced.
     */
    public void showProgress(String message) {
        dismissProgress();
        if (!isDestroying()) {
            mProgressDialog = LoadingDialog.show(this, message);
        }
    }

    public void showProgress(int messageId) {
        showProgress(getString(messageId));
    }

    public void dismissProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    // ------------------------------------------------------------------ IView

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The loading dialog with the text resId.
     */
    @Override
    public void startProgress(int resId) {
        showProgress(resId);
    }

    @Override
    public void stopProgress(int resId) {
        dismissProgress();
    }

    @Override
    public void showError(int resId) {
        ToastHelper.showToast(resId);
    }

    @Override
    public void showError(String msg) {
        ToastHelper.showToast(msg);
    }

    @Override
    public void showSuccess(int resId) {
        ToastHelper.showToast(resId);
    }

    @Override
    public void showSuccess(String msg) {
        ToastHelper.showToast(msg);
    }

    // ------------------------------------------------------------------ activity stack

    public static Stack<BaseActivity> getActivityStack() {
        return sActivityStack;
    }

    /**
     * @return the screen that came to the front last, or null when none is alive
     */
    public static BaseActivity getTopActivity() {
        synchronized (sActivityStack) {
            return sActivityStack.isEmpty() ? null : sActivityStack.peek();
        }
    }

    /**
     * @return the topmost screen that is not finishing, or null
     */
    public static BaseActivity getTopAvailableActivity() {
        synchronized (sActivityStack) {
            for (int i = sActivityStack.size() - 1; i >= 0; i--) {
                BaseActivity activity = sActivityStack.get(i);
                if (activity != null && !activity.isDestroying()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Moves the given screen to the top, e.g. a tab page hosted in MainActivity when it is shown.
     */
    public static void refreshTopActivity(BaseActivity activity) {
        if (activity == null) {
            return;
        }
        synchronized (sActivityStack) {
            sActivityStack.remove(activity);
            sActivityStack.push(activity);
        }
    }

    /**
     * Finishes every screen on the stack.
     */
    public static void closeApplication() {
        closeApplicationExcept(null);
    }

    /**
     * Finishes every screen but the video player.
     */
    public static void closeApplicationExceptVideoPage() {
        closeApplicationExcept(VideoPlayerActivity.class.getName());
    }

    /**
     * Finishes every screen but the authenticator page.
     */
    public static void closeApplicationExceptAuthenticatorPage() {
        closeApplicationExcept(AuthenticatorActivity.class.getName());
    }

    private static void closeApplicationExcept(String keptClassName) {
        Stack<BaseActivity> activities = new Stack<BaseActivity>();
        synchronized (sActivityStack) {
            activities.addAll(sActivityStack);
        }
        Iterator<BaseActivity> it = activities.iterator();
        while (it.hasNext()) {
            BaseActivity activity = it.next();
            if (activity == null || activity.getClass().getName().equals(keptClassName)) {
                continue;
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes the screens of the given class names that lie on the stack.
     */
    public static void closeTopActivities(String... classNames) {
        if (classNames == null) {
            return;
        }
        Stack<BaseActivity> activities = new Stack<BaseActivity>();
        synchronized (sActivityStack) {
            activities.addAll(sActivityStack);
        }
        for (BaseActivity activity : activities) {
            for (String className : classNames) {
                if (activity != null && activity.getClass().getName().equals(className)
                        && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
