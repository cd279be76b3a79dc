/*
 * Drives the screens for the phone-clean feature along two routes. isScanFinished starts an
 * external activity by intent and reports whether the start succeeded. showAppSearchPrompt
 * launches plug-in "20" with an explicit clean intent and one lazily built LaunchPluginListener.
 * That listener's callbacks show a loading spinner on start and ask for confirmation when a
 * download is needed off Wi-Fi. They also feed a progress dialog from download-rate updates and
 * close the dialogs when the launch ends. The package-private members are shared with the confirm,
 * cancel and notice listeners in this package, which call back into the helper.
 */
package com.baidu.netdisA.ui.dynamic.phoneclean;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.dynamic.DynamicPluginManager;
import com.baidu.netdisA.dynamic.LaunchPluginListener;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.dynamic.phoneclean.view.IPhoneCleanView;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 手机瘦身UI辅助类
 */
public class PhoneCleanUIHelper implements IPhoneCleanView {

    /**
     * Package-private so the confirm listener can check that it is alive and relaunch the plug-in
     * with it. It is also the context for every dialog here.
     */
    BaseActivity activity;
    /**
     * Built once and reused, so a relaunch from the confirm dialog keeps reporting to the same
     * callbacks.
     */
    private LaunchPluginListener pluginListener;
    /**
     * The loading and progress dialogs are built on first use and kept after dismissal. The
     * confirm dialog is rebuilt on every request.
     */
    private Dialog loadingDialog, progressDialog, confirmDialog;

    public PhoneCleanUIHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Called from onDownloadRate with the total size and the bytes received. On first use it
     * builds the progress dialog, then refreshes the bar and both labels.
     */
    @UiThread
    final void updateDownloadProgress(long size, long offSize) {
        if (progressDialog == null) {
            DialogHelper helper = new DialogHelper();
            helper.setListener(new PhoneCleanNoticeListener(this));
            progressDialog = helper
                    .createCustomViewDialog(activity, R.string.dynamic_plugin_download_dlg_title,
                            R.string.dynamic_plugin_download_dlg_CancelBtn,
                            -1, -1, R.layout.dynamic_plugin_download_progress_dlg_layout);
            // Not cancelable, so the back key cannot close it. dismissProgress from the finish
            // callbacks closes it.
            progressDialog.setCancelable(false);
        }

        if (progressDialog != null) {
            ProgressBar progressBar = (ProgressBar) progressDialog
                    .findViewById(R.id.dynamic_plugin_pb);
            TextView productLabelText = (TextView) progressDialog
                    .findViewById(R.id.dynamic_plugin_tv_progress);
            TextView productSizeText = (TextView) progressDialog
                    .findViewById(R.id.dynamic_plugin_tv_size);
            // Percentage from bytes done over total, in double: size 400 and offSize 100 give 25.
            // A size of 0 gives infinity, which casts to Integer.MAX_VALUE and clamps to 100. Zero
            // over zero is NaN and casts to 0.
            int progressValue = (int) ((offSize * 1.0 / size) * 100);
            if (progressValue < 0) {
                progressValue = 0;
            } else if (progressValue > 100) {
                progressValue = 100;
            }

            progressBar.setProgress(progressValue);
            productLabelText.setText(NetDiskApplication.getAppContext()
                    .getString(R.string.dynamic_plugin_download_progress_tv, String
                            .valueOf(progressValue)));
            productSizeText.setText(NetDiskApplication.getAppContext()
                    .getString(R.string.dynamic_plugin_product_size_tv, FileSizeFormatter
                                    .formatFileSize(offSize),
                            FileSizeFormatter.formatFileSize(size)));

            // Shown on every update, so the first rate callback is what makes the dialog appear.
            progressDialog.show();
        }
    }

    /**
     * Asks the user to approve a download on a network other than Wi-Fi. Any earlier confirm
     * dialog is dismissed and dropped first, so the new listener holds this call's identifier and
     * retry count. The show event is logged after the dialog is shown.
     */
    @UiThread
    final void showDownloadConfirm(final String identifier, final int retryTimes) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (confirmDialog == null) {
            DialogHelper helper = new DialogHelper();
            helper.setListener(new PhoneCleanConfirmListener(this, identifier, retryTimes));
            confirmDialog = helper.createConfirmDialogFromRes(activity,
                    R.string.dynamic_plugin_product_tips_dlg_title,
                    R.string.dynamic_plugin_product_tips_dlg_msg,
                    R.string.dynamic_plugin_product_tips_dlg_OkBtn,
                    R.string.dynamic_plugin_product_tips_dlg_CancelBtn);
            // A cancelled dialog still takes the spinner down, just as the Cancel button does.
            confirmDialog.setOnCancelListener(new PhoneCleanCancelListener(this));
        }
        confirmDialog.show();
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "dynamic_plugin_download_confirm_show",
                identifier);
    }

    /**
     * Builds the explicit intent that the plug-in manager uses to open the clean activity, both on
     * first launch and on every relaunch from the confirm dialog.
     */
    final Intent buildCleanIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.baidu.appsearch.clean",
            "com.baidu.appsearch.youhua.clean.activity.CleanActivity"));
        // clean_mode is "1" when the phoneCleanPluginCleanMode config flag is set, and "0"
        // otherwise. The id extra carries this app's package name.
        intent.putExtra("clean_mode", SystemLimitConfig.getInstance().phoneCleanPluginCleanMode ? "1" : "0");
        intent.putExtra("id", NetDiskApplication.getAppContext().getApplicationContext().getPackageName());
        return intent;
    }

    /**
     * Returns the same listener on every call, so the relaunch paths hand the manager the instance
     * that already owns these dialogs. The Handler binds to the looper of the thread that makes
     * the first call.
     */
    final LaunchPluginListener getPluginListener() {
        if (pluginListener == null) {
            pluginListener = new LaunchPluginListener(activity, new Handler()) {
                @Override
                public void onDownloadStart(String pluginId) {
                }

                @Override
                public void onStart(String pluginId) {
                    // Each callback with a body acts only for plug-in "20" and ignores other ids.
                    // The spinner goes up when the launch begins.
                    if ("20".equals(pluginId)) {
                        showLoading();
                    }
                }

                @Override
                public void onInstallStart(String pluginId) {
                }

                @Override
                public void onLaunchStart(String pluginId) {
                }

                @Override
                public void onLaunchFinish(String pluginId, int state, int reason) {
                    // Once the launch ends, both the progress dialog and the spinner are taken
                    // down.
                    if ("20".equals(pluginId)) {
                        dismissProgress();
                        hideLoading();
                    }
                }

                @Override
                public void onInstallFinish(String pluginId, int state, int reason) {
                }

                @Override
                public void onDownloadRate(String pluginId, long size, long offSize, long rate) {
                    if ("20".equals(pluginId)) {
                        // Only the byte counts are passed on; the rate value is not shown.
                        updateDownloadProgress(size, offSize);
                    }
                }

                @Override
                public void onDownloadNeedConfirm(String pluginId, int retryTimes) {
                    if ("20".equals(pluginId)) {
                        // With no network, the spinner is hidden and no download is started.
                        if (new NetworkStateChecker(activity).checkNetworkWithTips()) {
                            // On Wi-Fi the download proceeds at once with the same retry count and
                            // clean intent. Otherwise the user is asked first, and the OK button
                            // of that dialog repeats this call.
                            if (NetWorkUtils.isWifi(BaseApplication.getAppContext())) {
                                DynamicPluginManager manager = new DynamicPluginManager();
                                manager.launchPluginWithCode(activity, buildCleanIntent(), pluginId,
                                        getPluginListener(), retryTimes);
                            } else {
                                showDownloadConfirm(pluginId, retryTimes);
                            }
                        } else {
                            hideLoading();
                        }
                    }
                }

                @Override
                public void onFinish(String pluginId, int state, int failedReason) {
                    if ("20".equals(pluginId)) {
                        // The spinner is hidden for every finish state. The unavailable toast
                        // appears only for state 1 and only while the network check passes.
                        hideLoading();
                        // with the network up, the plug-in itself could not be had
                        if (state == 1 && new NetworkStateChecker(activity).checkNetworkWithTips()) {
                            ToastHelper.showToast(R.string.dynamic_plugin_unavailable);
                        }
                    }
                }

                @Override
                public void onDownloadFinish(String pluginId, int state, int reason) {
                    // The end of the download closes only the progress dialog. The spinner stays
                    // until the launch or the overall flow finishes.
                    if ("20".equals(pluginId)) {
                        dismissProgress();
                    }
                }
            };
        }
        return pluginListener;
    }

    /**
     * Reuses one loading dialog that neither an outside touch nor the back key can dismiss, so it
     * stays up until hideLoading runs.
     */
    final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(activity, R.style.LoadingDialogStyle);
            loadingDialog.setContentView(LayoutInflater.from(activity)
                    .inflate(R.layout.dynamic_plugin_loading_dlg_layout, null));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * Dismisses the dialog but keeps it for reuse. Does nothing before the first showLoading.
     */
    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Does nothing if no download progress has been reported yet.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Starts an external activity by package and action, with extras for this app's package name,
     * func "6" and backop "0". Returns true only if startActivity does not throw. A null or
     * finishing activity returns false without trying.
     */
    @Override
    public boolean isScanFinished() {
        boolean startSuccess = false;
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 使用action方式唤起
            final String APP_SEARCH_PACKAGE_NAME = "com.baidu.appsearch";
            intent.setPackage(APP_SEARCH_PACKAGE_NAME);
            final String APP_SEARCH_INTENT_ACTION = "com.baidu.appsearch.extinvoker.LAUNCH";
            intent.setAction(APP_SEARCH_INTENT_ACTION);

            //传入必要参数
            final String APP_SEARCH_INTENT_INTENT_PARAM_ID = "id";
            intent.putExtra(APP_SEARCH_INTENT_INTENT_PARAM_ID,
                    NetDiskApplication.getAppContext().getApplicationContext().getPackageName());
            final String APP_SEARCH_INTENT_FUNC = "func";
            final String APP_SEARCH_INTENT_CLEANUP = "6";
            intent.putExtra(APP_SEARCH_INTENT_FUNC, APP_SEARCH_INTENT_CLEANUP);
            final String APP_SEARCH_INTENT_BACKOP = "backop";
            final String APP_SEARCH_INTENT_BACKOP_VALUE = "0";
            intent.putExtra(APP_SEARCH_INTENT_BACKOP,APP_SEARCH_INTENT_BACKOP_VALUE);

            // A missing target makes startActivity throw, which is caught here and turned into a
            // false result. The statistics event is logged only on success.
            try {
                activity.startActivity(intent);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("phone_clean_start_baidu_appsearch_app");
                startSuccess = true;
            } catch (Exception e) {
                startSuccess = false;
                e.getMessage();
            }
        }
        return startSuccess;
    }

    /**
     * Launches plug-in "20" with the clean intent and the shared listener, whose callbacks then
     * drive the dialogs. Does nothing when the activity is null or finishing.
     */
    @Override
    public void showAppSearchPrompt() {
        if (activity != null && !activity.isFinishing()) {
            DynamicPluginManager mDynamicPluginManager = new DynamicPluginManager();
            mDynamicPluginManager.launchPlugin(activity, buildCleanIntent(), "20",
                    getPluginListener());
        }
    }
}
