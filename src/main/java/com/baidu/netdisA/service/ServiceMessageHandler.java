/*
 * Turns service messages into toasts, a wireless-settings dialog or account error handling on the
 * top activity. It chooses by msg.what and, for share download results, also by msg.arg1. The
 * service is held weakly, so once it is collected every message is dropped, including the call to
 * super.handleMessage.
 */
package com.baidu.netdisA.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.util.ToastHelper;

import java.lang.ref.WeakReference;

class ServiceMessageHandler extends Handler {

    public ServiceMessageHandler(NetdiskService netdiskService) {
        mNetdiskService = new WeakReference<NetdiskService>(netdiskService);
    }

    private final WeakReference<NetdiskService> mNetdiskService;

    @Override
    public void handleMessage(Message msg) {
        final NetdiskService netdiskService = mNetdiskService.get();
        if (netdiskService == null) {
            return;
        }
        switch (msg.what) {
        case 100:
            netdiskService.getApplicationContext();
            ToastHelper.showToast(R.string.wifi_not_avail);
            break;
        case 101:
            // Message内容需要Activity进行open wireless setting，
            // 因此这里需要保证发送Message的同时，此Activity处于非finishing的状态
            if (msg.obj instanceof Activity) {
                Activity activity = (Activity) msg.obj;
                if (activity.isFinishing()) {
                    return;
                }
                final DialogHelper mFlowDialog = new DialogHelper();
                mFlowDialog.createConfirmDialogFromRes(activity, R.string.open_wireless_setting_title,
                        R.string.wifi_not_avail,
                        R.string.go_to_set, R.string.cancel);
                mFlowDialog.setListener(new OpenWirelessSettingsListener(this, activity));
                break;
            }
            // Reached when obj is not an Activity; like the finishing case it returns and skips
            // super.handleMessage.
            return;
        // For codes 300 to 302, an arg1 of 0 selects the success toast and any other value the
        // failure or nothing-new toast.
        case 300:
            if (msg.arg1 == 0) {
                netdiskService.getApplicationContext();
                ToastHelper.showToast(R.string.share_download_success);
            } else {
                netdiskService.getApplicationContext();
                ToastHelper.showToast(R.string.share_download_already_exit);
            }
            break;
        case 301:
            if (msg.arg1 == 0) {
                netdiskService.getApplicationContext();
                ToastHelper.showToast(R.string.share_dir_download_success);
            } else {
                netdiskService.getApplicationContext();
                ToastHelper.showToast(R.string.share_download_dir_no_new_file);
            }
            break;
        case 302:
            if (msg.arg1 == 0) {
                netdiskService.getApplicationContext();
                ToastHelper.showToast(R.string.share_start_down);
            } else {
                netdiskService.getApplicationContext();
                ToastHelper.showToast(R.string.share_create_download_failed);
            }
            break;
        // Codes 500 and 502 both pass -6 to a new AccountErrorHandler for the current top
        // activity.
        case 500:
            Activity currActivity = BaseActivity.getTopActivity();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler();
            accountErrorHandler.handleError(currActivity, -6);
            break;
        // Codes 501 and 31066 are accepted without any action.
        case 501:
            break;
        case 502:
            Activity currentActivity = BaseActivity.getTopActivity();
            AccountErrorHandler errorHandler = new AccountErrorHandler();
            errorHandler.handleError(currentActivity, -6);
            break;
        case 31066:
            break;
        // Unknown codes have no visible effect before falling through to super.handleMessage.
        default:
            new StringBuilder("result message error: ").append(msg.arg1);
            break;
        }
        // Every path that ends in break reaches the base Handler; the return paths above skip it.
        super.handleMessage(msg);
    }

}
