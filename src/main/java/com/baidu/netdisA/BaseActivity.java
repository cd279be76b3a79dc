package com.baidu.netdisA;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.session.AppLockManager;
import com.baidu.netdisA.ui.view.IView;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.util.ToastHelper;

import java.lang.reflect.Constructor;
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLockManager.instance.onActivityPaused(this);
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
     * cloud_file_service, cloud_unzip, save_file_service, wap_control_service. Any other name
     * gives null.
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
     * The app's package; the class names below are relative to it.
     */
    private static final String APP_PACKAGE = "com.baidu.netdisA";

    /**
     * The class made for each service name. The managers are looked up by name so that this base
     * of every screen does not pull them all in.
     */
    private static final String[][] SERVICE_CLASSES = {
            {"download_service", "transfer.task.DownloadTaskManager"},
            {"upload_service", "transfer.task.UploadTaskManager"},
            {"apk_backup_service", "backup.appbackup.download.ApkBackupTaskManager"},
            {"vip", "ui.vip.VipManager"},
            {"probationary_service", "ui.transfer.probationary.ProbationaryManager"},
            {"advertise_show_service", "ui.advertise.manager.AdvertiseShowManager"},
            {"cloud_file_service", "cloudfile.CloudFileLoader"},
            {"cloud_unzip", "ui.preview.unzip.CloudUnzipManager"},
            {"save_file_service", "ui.SaveFileManager"},
            {"wap_control_service", "wap.launch.WapLauncher"},
            {"news_feed_service", "ui.newsfeed.NewsFeedChannelProvider"},
    };

    /**
     * Makes the manager through the constructor it has: one taking this screen (or a Context),
     * the account's bduss and uid (transfer managers), the bduss alone, or none.
     */
    private Object createService(String name) {
        String className = null;
        for (String[] entry : SERVICE_CLASSES) {
            if (entry[0].equals(name)) {
                className = APP_PACKAGE + "." + entry[1];
            }
        }
        if (className == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName(className);
            AccountUtils account = AccountUtils.getInstance();
            for (Constructor<?> constructor : type.getConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                if (params.length == 0) {
                    return constructor.newInstance();
                } else if (params.length == 1 && params[0].isInstance(this)) {
                    return constructor.newInstance(this);
                } else if (params.length == 1 && params[0] == String.class) {
                    return constructor.newInstance(account.getBduss());
                } else if (params.length == 2 && params[0] == String.class && params[1] == String.class) {
                    return constructor.newInstance(account.getBduss(), account.getUid());
                }
            }
        } catch (Exception e) {
            new StringBuilder("getService ").append(name).append(" failed: ").append(e);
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
        closeApplicationExcept(APP_PACKAGE + ".ui.preview.video.VideoPlayerActivity");
    }

    /**
     * Finishes every screen but the authenticator page.
     */
    public static void closeApplicationExceptAuthenticatorPage() {
        closeApplicationExcept(APP_PACKAGE + ".ui.launch.AuthenticatorActivity");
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
