/*
 * Decides when to warn about downloading over mobile data, and raises that warning, from one
 * process-wide instance built on the application context. The show methods read the wifi-only
 * setting from DownloadWifiSettings and the network from NetWorkUtils, then build confirm dialogs
 * through two DialogHelper objects. showNonWifiAlert may instead post a notification or a floating
 * view when the app is not in the foreground. Each dialog gets a listener that is handed this
 * manager, and the package-private hooks onAlertHandled, acceptNonWifiOnce and searchNext close
 * the alert, record a one-time pass or restart the schedulers. The flags isShowing and
 * isFlowAlertShown are shared by all these methods, dialogShownOnce lets shouldShowAlert skip one
 * qualifying call, and setting changes reach the registered WifiOnlyCheckStateChangeListener
 * objects.
 */
package com.baidu.netdisA.ui.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.widget.FlowAlertDialog;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

public class FlowAlertDialogManager {

    /**
     * Only showFlowAlert uses wifiAlertHelper; showWifiOnlyAlert and showNonWifiAlert both use
     * flowAlertHelper, so dismissAlert has to check both.
     */
    private final DialogHelper wifiAlertHelper;
    private final DialogHelper flowAlertHelper;
    /**
     * Taken from the application context; it only attaches and detaches the floating
     * FlowAlertDialog used on releases before Jelly Bean.
     */
    private final WindowManager windowManager;
    /**
     * The context given by getInstance, used to start NetdiskService, post the notification and
     * build the floating view.
     */
    private final Context context;
    /**
     * Adding skips null and duplicates, so a listener registered twice is still called once per
     * notification.
     */
    private final ArrayList<WifiOnlyCheckStateChangeListener> listeners =
            new ArrayList<WifiOnlyCheckStateChangeListener>();

    /**
     * True while a helper dialog built by showFlowAlert, showWifiOnlyAlert or showNonWifiAlert is up. Every show
     * and should method backs off while it is set, and only dismissAlert clears it.
     */
    private boolean isShowing;
    /**
     * Set whenever a dialog is built. It blocks further alerts from the show methods,
     * needsWifiOnlyAlert and shouldShowAlert until dismissAlert or resetFlowAlertShown clears it,
     * or until some non-cancelable calls reset it.
     */
    private boolean isFlowAlertShown = false;
    /**
     * Created lazily by showNonWifiAlert and then reused; dismissAlert detaches it when it is
     * attached.
     */
    private FlowAlertDialog flowAlertDialog;

    /**
     * Set by showFlowAlert and acceptNonWifiOnce; shouldShowAlert is the only reader, and it
     * clears the flag as it returns false.
     */
    private boolean dialogShownOnce;

    /**
     * Holds the manager built on NetDiskApplication.getAppContext(), the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static FlowAlertDialogManager instance;

    /**
     * Private so that getInstance is the only way to build the manager; both helpers start empty
     * and get their dialogs later through createConfirmDialogFromRes.
     */
    private FlowAlertDialogManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wifiAlertHelper = new DialogHelper();
        flowAlertHelper = new DialogHelper();
    }

    /**
     * The null check and the construction run under a lock on the class, so concurrent first calls
     * still create just one manager.
     */
    public static FlowAlertDialogManager getInstance() {
        synchronized (FlowAlertDialogManager.class) {
            if (instance == null) {
                instance = new FlowAlertDialogManager(NetDiskApplication.getAppContext());
            }
        }
        return instance;
    }

    /**
     * Sends NetdiskService an Intent whose action asks it to restart its schedulers.
     */
    final void restartSchedulers() {
        context.startService(new Intent(context, NetdiskService.class)
                .setAction("com.baidu.netdisA.ACTION_RESTART_SCHEDULERS"));
    }

    /**
     * isShowing is cleared only when it was set, but isFlowAlertShown is always cleared.
     * dialogShownOnce is left untouched, so a pending one-time skip survives the close.
     */
    final void dismissAlert() {
        if (isShowing) {
            if (wifiAlertHelper != null && wifiAlertHelper.isDialogShowing())
                wifiAlertHelper.dismissDialog();
            if (flowAlertHelper != null && flowAlertHelper.isDialogShowing())
                flowAlertHelper.dismissDialog();
            isShowing = false;
        }

        isFlowAlertShown = false;
        if (flowAlertDialog != null && flowAlertDialog.isShown()) {
            windowManager.removeView(flowAlertDialog);
        }
    }

    /**
     * contains compares with equals, so any listener equal to one already in the list is ignored.
     */
    public void addWifiOnlyCheckStateChangeListener(WifiOnlyCheckStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 仅wifi模式下，弹出流量提示框
     * @param cancelable 是否允许弹框,为false时不弹框,只取消仅wifi模式
     * @param activity 弹出的框所挂靠的 activity
     */
    public void showFlowAlert(boolean cancelable, Activity activity) {
        // Returns at once while an alert is up or while wifi-only is off. A non-cancelable call
        // turns wifi-only off and reports true without any dialog. A cancelable call builds at
        // most one dialog until isFlowAlertShown is cleared again.
        new StringBuilder("isShowing:").append(isShowing);
        // 弹出对话框
        if (!isShowing) {
            new StringBuilder("NetConfigUtil.isWiFiOnlyChecked():").append(DownloadWifiSettings.isDownloadOnWifiOnly());
            // 已开启仅wifi模式
            if (DownloadWifiSettings.isDownloadOnWifiOnly()) {
                // 不允许后台弹对话框
                if (!cancelable) {
                    // 后台触发,只需要取消仅wifi模式,发一个通知变化消息
                    isFlowAlertShown = false;
                    // The setting is switched off before the notification, so a listener that
                    // reads DownloadWifiSettings during the callback already sees it off.
                    DownloadWifiSettings.setDownloadOnWifiOnly(false);
                    notifyStateChanged(true);
                } else {
                    new StringBuilder("mIsShownFlowAlert:").append(isFlowAlertShown);
                    // 如果流量弹框没显示过
                    if (!isFlowAlertShown) {
                        // wifi,弹出专用弹框
                        new StringBuilder("ConnectivityState.isWifi(NetDiskApplication.getAppContext()):")
                                .append(NetWorkUtils.isWifi(NetDiskApplication.getAppContext()));
                        boolean isWifi = (NetWorkUtils.isWifi(NetDiskApplication.getAppContext()));
                        // Both branches build the same title, text and buttons; only the bound
                        // listener differs, NotWifiRejectListener on wifi and
                        // NotWifiAcceptListener on mobile data.
                        if (isWifi) {
                            // 已经有提示过了
                            boolean shownOnWifiConfigTips = ConfigStore.getInstance()
                                    .getBoolean("on_wifi_config_switch_tips", true);
                            // The stored flag defaults to true, so the first time this runs on
                            // wifi the dialog is offered, and from then on the silent path below
                            // is taken.
                            new StringBuilder("GlobalConfigKey.ON_WIFI_CONFIG_TIPS, true:")
                                    .append(shownOnWifiConfigTips);
                            // Prompt already used: wifi-only is turned off silently, and each
                            // listener gets true directly.
                            if (!shownOnWifiConfigTips) {
                                DownloadWifiSettings.setDownloadOnWifiOnly(false);
                                // 不提示了, 直接通知监听器
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onStateChanged(true);
                                }
                                // Leaving here skips the flag updates at the end, so this path
                                // records no alert state at all.
                                return;
                            }
                            // The flag is marked used before the dialog is built, so the prompt is
                            // not offered on wifi again even if it is never answered.
                            ConfigStore.getInstance().putBoolean("on_wifi_config_switch_tips", false);
                            ConfigStore.getInstance().apply();
                            wifiAlertHelper.createConfirmDialogFromRes(
                                    activity,
                                    R.string.dlg_title_info,
                                    R.string.create_folder_msg_dlg_exception_wifi_only_download,
                                    R.string.btn_text_keep_download,
                                    R.string.btn_text_exit_download);
                            // 把对话框点外面或点返回键取消的带来的通知
                            wifiAlertHelper.setCancelable(false);
                            //绑定对话框事件监听器
                            wifiAlertHelper.setListener(new NotWifiRejectListener(this));
                        } else {
                            // 弹出流量对话框
                            wifiAlertHelper.createConfirmDialogFromRes(
                                    activity,
                                    R.string.dlg_title_info,
                                    R.string.create_folder_msg_dlg_exception_wifi_only_download,
                                    R.string.btn_text_keep_download,
                                    R.string.btn_text_exit_download);
                            // 把对话框点外面或点返回键取消的带来的通知
                            wifiAlertHelper.setCancelable(false);
                            //绑定对话框事件监听器
                            wifiAlertHelper.setListener(new NotWifiAcceptListener(this));
                        }

                        // The next qualifying shouldShowAlert call will return false once.
                        // Both flags stay set until dismissAlert.
                        dialogShownOnce = true;
                        isShowing = true;
                        isFlowAlertShown = true;
                    }
                }
            }
        }
    }

    /**
     * Runs only on mobile data. With wifi-only on it offers to turn it off, and with wifi-only off
     * it offers to turn it on. When isChecked is false it always asks; when it is true, the stored
     * per-user flag for the current mode, default true, decides. The user's answer reaches
     * dialogCtrlListener through the listener bound to flowAlertHelper.
     */
    public void showWifiOnlyAlert(boolean cancelable,final DialogCtrListener dialogCtrlListener, boolean isChecked) {
        // 不允许后台弹对话框
        if (!cancelable) {
            // Here cancelable only resets isFlowAlertShown; unlike the other show methods, it does
            // not stop the dialog below.
            isFlowAlertShown = false;
        }
        new StringBuilder("mIsShownFlowAlert:").append(isFlowAlertShown);
        // 如果流量弹框没显示过
        if (!isFlowAlertShown) {
            new StringBuilder("isShowing:").append(isShowing);
            // The check comes after the reset, so a non-cancelable call clears isFlowAlertShown
            // even while a dialog is already up.
            if (isShowing) return;
            new StringBuilder("ConnectivityState.isWifi(NetDiskApplication.getAppContext()):")
                    .append(NetWorkUtils.isWifi(NetDiskApplication.getAppContext()));
            boolean isWifi = NetWorkUtils.isWifi(NetDiskApplication.getAppContext());
            // 非Wifi环境下弹弹窗提醒
            if (!isWifi) {
                // A dialog needs a host activity; without one the method returns and leaves both
                // flags as they were.
                final BaseActivity topActivity = BaseActivity.getTopAvailableActivity();
                new StringBuilder("topAvaliableActivity:").append(topActivity);
                if (topActivity == null) {
                    return;
                }
                new StringBuilder("NetConfigUtil.isWiFiOnlyChecked():")
                        .append(DownloadWifiSettings.isDownloadOnWifiOnly());
                new StringBuilder("PersonalConfigKey.ALERT_WIFI_ONLY_CHECKED, true:")
                        .append(PersonalConfigStore.getInstance()
                        .getBoolean("alert_wifi_only_checked", true));
                new StringBuilder("PersonalConfigKey.ALERT_WIFI_ONLY_UNCHECKED, true:")
                        .append(PersonalConfigStore.getInstance()
                        .getBoolean("alert_wifi_only_unchecked", true));
                //设置仅wifi模式:(true:已经打开)
                if (DownloadWifiSettings.isDownloadOnWifiOnly()) {
                    //打开仅wifi模式弹窗未选中复选框的弹窗
                    if (!isChecked || PersonalConfigStore.getInstance().getBoolean(
                            "alert_wifi_only_checked", true)) {
                        flowAlertHelper.createConfirmDialogFromRes(
                                topActivity, R.string.dlg_title_info,
                                R.string.create_folder_msg_dlg_exception_exit_wifi,
                                R.string.undo,
                                R.string.close_wifi_mode);
                        flowAlertHelper.setCancelable(false);
                        //绑定对话框关闭事件
                        flowAlertHelper.setListener(new WifiOnlyCheckedListener(this, isChecked, dialogCtrlListener));
                    } else {
                        // Returns before the flags are set, because no dialog was built.
                        return;
                    }
                } else {
                    //关闭仅wifi模式：(false:已经关闭)
                    if (!isChecked || PersonalConfigStore.getInstance().getBoolean(
                            "alert_wifi_only_unchecked", true)) {
                        flowAlertHelper.createConfirmDialogFromRes(
                                topActivity, R.string.dlg_title_info,
                                R.string.create_folder_msg_dlg_exception_continue_download,
                                R.string.open_wifi_mode,
                                R.string.keep_flow_mode);
                        flowAlertHelper.setCancelable(false);
                        //绑定对话框关闭事件
                        flowAlertHelper.setListener(new WifiOnlyUncheckedListener(this, isChecked, dialogCtrlListener));
                    }else{
                        return;
                    }
                }
                // Reached only after a dialog was built; on wifi neither flag changes.
                isShowing = true;
                isFlowAlertShown = true;
            }
        }
    }

    /**
     *  非仅wifi模式且当前为流量网络时，弹出可以继续下载的流量提示框
     * @param cancelable 是否允许弹框,为false时不弹框
     */
    public boolean showNonWifiAlert(boolean cancelable) {
        // Returns true when the user was alerted in any form: a dialog over the top activity while
        // the app is in the foreground, otherwise a notification on Jelly Bean (API 16) or later,
        // otherwise the floating view. Only the dialog path sets isShowing and isFlowAlertShown,
        // so the other two paths alert again on every qualifying call.
        boolean result = false;
        // 如果已经有个提醒框，就不提示了
        new StringBuilder("isShowing:").append(isShowing);
        if (isShowing) return false;

        new StringBuilder("NetConfigUtil.isWiFiOnlyChecked():").append(DownloadWifiSettings.isDownloadOnWifiOnly());
        new StringBuilder("ConnectivityState.isWifi(NetDiskApplication.getAppContext()):")
                .append(NetWorkUtils.isWifi(NetDiskApplication.getAppContext()));

        // 没有打开仅wifi模式 & 当前是流量模式
        if (!DownloadWifiSettings.isDownloadOnWifiOnly() &&
                !NetWorkUtils.isWifi(NetDiskApplication.getAppContext())) {
            // 不允许后台弹对话框
            if (!cancelable) {
                // A non-cancelable call alerts no one, but it resets the flag so that the next
                // cancelable call can alert.
                isFlowAlertShown = false;
            } else {
                new StringBuilder("mIsShownFlowAlert:").append(isFlowAlertShown);
                // 如果流量弹框没显示过
                if (!isFlowAlertShown) {
                    new StringBuilder("AppInfoUtils.isActivityOnTop():").append(AppUtils.isAppInForeground());
                    new StringBuilder("com.baidu.netdisA.BaseActivity.getTopActivity():")
                            .append(BaseActivity.getTopActivity());
                    // app在前台时弹对话框
                    if (AppUtils.isAppInForeground() && BaseActivity.getTopActivity() != null) {
                        flowAlertHelper.createConfirmDialogFromRes(
                                BaseActivity.getTopActivity(),
                                R.string.dlg_title_info,
                                R.string.create_folder_msg_dlg_exception_continue_download,
                                R.string.btn_text_keep_download,
                                R.string.btn_text_exit_download);
                        flowAlertHelper.setCancelable(false);
                        flowAlertHelper.setListener(new NotWifiChoiceListener(this));
                        isShowing = true;
                        isFlowAlertShown = true;
                        result = true;
                    } else {
                        new StringBuilder("Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN:")
                                .append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            NotificationHelper.showFlowAlertNotification(context);
                            result = true;
                        } else {
                            // Older releases: one view is created and reused across calls, then
                            // added to the WindowManager unless it is already shown.
                            if (flowAlertDialog == null) {
                                flowAlertDialog = new FlowAlertDialog(context);
                            }
                            // setupDialog runs on every call, so a reused view still gets the
                            // current text and a new NotWifiPromptListener.
                            flowAlertDialog.setupDialog(
                                    R.string.dlg_title_info,
                                    R.string.create_folder_msg_dlg_exception_continue_download,
                                    R.string.btn_text_keep_download,
                                    R.string.btn_text_exit_download,
                                    new NotWifiPromptListener(this));
                            if (!flowAlertDialog.isShown()) {
                                windowManager.addView(flowAlertDialog, flowAlertDialog.getWindowManagerParams());
                            }
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Called by the dialog listeners once the user answered: the alert is closed, and when the
     * answer changed the wifi-only setting the listeners hear the new state.
     */
    final void onAlertHandled(boolean settingChanged) {
        // dismissAlert runs first, so the listeners are told only after the alert is gone.
        dismissAlert();
        if (settingChanged) {
            // Passes true when wifi-only is now off, meaning mobile-data downloads are allowed.
            // The setting is read as it stands at this call.
            notifyStateChanged(!DownloadWifiSettings.isDownloadOnWifiOnly());
        }
    }

    /**
     * Mobile data is allowed this one time: the next qualifying shouldShowAlert returns false,
     * and the alert is closed.
     */
    final void acceptNonWifiOnce() {
        // dismissAlert does not reset dialogShownOnce, so the one-time skip is still pending after
        // the close.
        dialogShownOnce = true;
        dismissAlert();
    }

    /**
     * After an answer the schedulers look again for the next task that may run.
     */
    final void searchNext() {
        // Routes through restartSchedulers, the Intent to NetdiskService.
        restartSchedulers();
    }

    /**
     * 仅wifi弹框已经处理过,重置弹框显示状态，方便以后显示
     */
    public void resetFlowAlertShown() {
        // Only isFlowAlertShown is cleared; a dialog still marked by isShowing keeps blocking new
        // alerts until dismissAlert.
        isFlowAlertShown = false;
    }

    public void removeWifiOnlyCheckStateChangeListener(WifiOnlyCheckStateChangeListener listener) {
        // remove(Object) drops the first element equal to the listener.
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void showWifiOnlyToast(boolean isCheckWifiOnly) {
        // true gives the wifi-only warning toast; false gives the toast for downloads on any
        // network.
        if (isCheckWifiOnly) {
            ToastHelper.showToast(R.string.warn_download_wifi_only);
        } else {
            ToastHelper.showToast(R.string.warn_download_wifi_all);
        }
    }

    public boolean needsWifiOnlyAlert() {
        // Returns true only when no alert is flagged or up, the device is on mobile data, and the
        // per-user flag matching the current wifi-only mode is true. Unlike showWifiOnlyAlert, it
        // needs no top activity and changes no state.
        boolean result = false;
        new StringBuilder("mIsShownFlowAlert:").append(isFlowAlertShown);
        if (!isFlowAlertShown) {
            new StringBuilder("isShowing:").append(isShowing);
            if (!isShowing) {
                new StringBuilder("ConnectivityState.isWifi(NetDiskApplication.getAppContext()):")
                        .append(NetWorkUtils.isWifi(NetDiskApplication.getAppContext()));
                boolean isWifi = NetWorkUtils.isWifi(NetDiskApplication.getAppContext());
                // 非Wifi环境下弹弹窗提醒
                if (!isWifi) {
                    new StringBuilder("NetConfigUtil.isWiFiOnlyChecked():")
                            .append(DownloadWifiSettings.isDownloadOnWifiOnly());
                    new StringBuilder("ALERT_WIFI_ONLY_CHECKED:")
                            .append(PersonalConfigStore.getInstance()
                            .getBoolean("alert_wifi_only_checked", true));
                    new StringBuilder("NALERT_WIFI_ONLY_UNCHECKED:")
                            .append(PersonalConfigStore.getInstance()
                            .getBoolean("alert_wifi_only_unchecked", true));
                    // 打开了仅wifi模式，且需要提醒
                    if (DownloadWifiSettings.isDownloadOnWifiOnly() &&
                            PersonalConfigStore.getInstance().getBoolean(
                                    "alert_wifi_only_checked", true) ||
                            // 未打开仅wifi模式，且需要提醒
                            (!DownloadWifiSettings.isDownloadOnWifiOnly() &&
                            PersonalConfigStore.getInstance().getBoolean(
                                    "alert_wifi_only_unchecked", true))) {
                        // && binds tighter than ||, so the test reads (on && checkedFlag) || (off
                        // && uncheckedFlag). For example, wifi-only off with
                        // alert_wifi_only_unchecked never stored gives true.
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     *  非仅wifi模式且当前为流量网络时,是否应该弹窗 <br/>
     *  刚弹过流量提示框后的下一次不弹 <br/>
     *
     * @param cancelable 是否允许弹框,为false时不弹框
     */
    public boolean shouldShowAlert(boolean cancelable) {
        // Returns true only when no dialog is up, wifi-only is off, the device is on mobile data,
        // the call is cancelable, no alert is flagged and no skip is pending. A non-cancelable
        // call resets isFlowAlertShown and returns false without using up the skip.
        boolean result = false;
        new StringBuilder("isShowing:").append(isShowing);
        if (!isShowing) {
            new StringBuilder("NetConfigUtil.isWiFiOnlyChecked():").append(DownloadWifiSettings.isDownloadOnWifiOnly());
            new StringBuilder("ConnectivityState.isWifi(NetDiskApplication.getAppContext()):")
                    .append(NetWorkUtils.isWifi(NetDiskApplication.getAppContext()));
            boolean isWifi = NetWorkUtils.isWifi(NetDiskApplication.getAppContext());
            // 没有打开仅wifi模式 & 当前是流量模式
            if (!DownloadWifiSettings.isDownloadOnWifiOnly() && !isWifi) {
                // 不允许后台弹对话框
                if (!cancelable) {
                    isFlowAlertShown = false;
                } else {
                    new StringBuilder("mIsShownFlowAlert:").append(isFlowAlertShown);
                    if (!isFlowAlertShown) {
                        new StringBuilder("dialogShowOneTime:").append(dialogShownOnce);
                        if (dialogShownOnce) {
                            // Using up the skip: after acceptNonWifiOnce, the first qualifying
                            // call returns false and the second returns true.
                            dialogShownOnce = false;
                        } else {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 仅wifi状态变化,通知所有监听器
     */
    public void notifyStateChanged(boolean isNonWifiEnable) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        // Each listener gets the same value, in the order of registration.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStateChanged(isNonWifiEnable);
        }
    }

    /**
     * 当前是否是非wifi网络
     */
    public boolean isNotWifi() {
        new StringBuilder("ConnectivityState.isWifi(NetDiskApplication.getAppContext()):")
                .append(NetWorkUtils.isWifi(NetDiskApplication.getAppContext()));
        // A direct negation of NetWorkUtils.isWifi, so any network that is not wifi, or no network
        // at all as that call reports it, counts as not wifi.
        boolean isWifi = NetWorkUtils.isWifi(NetDiskApplication.getAppContext());

        return !isWifi;
    }

    /***
     * 兼容之前{@link ConfigStore} 中的 KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY ，避免之前的配置文件失效
     */
    public void migrateAnonymousWifiConfig() {
        // Runs only while the old global key exists. The new per-user value is committed before
        // the old key is removed, so an interruption between the two leaves the old key and the
        // copy is repeated on the next call.
        if (ConfigStore.getInstance().hasKey("KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY")) {
            PersonalConfigStore.getInstance().putBoolean("download_at_wifi",  ConfigStore.getInstance()
                    .getBoolean("KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY", true));
            PersonalConfigStore.getInstance().commit();
            ConfigStore.getInstance().remove("KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY");
            ConfigStore.getInstance().commit();
        }
    }

    /**
     * 仅wifi 下载状态改变,通知上层监听器
     */
    public interface WifiOnlyCheckStateChangeListener {
        /**
         * Receives the value passed to notifyStateChanged, or true from the silent path in
         * showFlowAlert.
         */
        void onStateChanged(boolean isNonWifiEnable);
    }
}
