/*
 * Handles the result of a BT-file transfer request: it closes the progress dialog, then either
 * opens the BT file or explains the failure. onResult stops early if cancel() was called or the
 * Activity is finishing. On result code 1 it opens the file from its default save path. On code 2
 * it tries account-error handling first, then a network or page error check, then dialogs chosen
 * by errno through handleError. Dialogs that can retry use a RetryDialogListener, which calls back
 * into the caller's mOnRetryListener. mIsAlbum picks both the error check and the bundle key that
 * holds the failure list.
 */
package com.baidu.netdisA.ui.personalpage.receiver;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.preview.FileOpenHelper;

import java.util.ArrayList;

/**
 * BT接收器回调
 *
 */

public class TransferBtFileReceiver extends WeakRefResultReceiver<Activity> {
    /**
     * 对话框
     */
    private final Dialog mDialog;
    /**
     * 文件名
     */
    private final String mFileName;
    /**
     * 是否是相簿
     */
    private final boolean mIsAlbum;
    /**
     * 是否请求取消
     */
    private boolean mIsCancel;

    /**
     * 重试监听器
     */
    IOnRetryListener mOnRetryListener;

    /**
     * 构造
     *
     * @param activity       activity
     * @param dialog         对话框
     * @param fileName       文件名
     * @param isAlbum        是否是相簿
     * @param onRetryListener 重试事件
     */
    public TransferBtFileReceiver(Activity activity, Dialog dialog,
                                  String fileName, boolean isAlbum,
                                  IOnRetryListener onRetryListener) {
        // new Handler() requires the constructing thread to have a Looper.
        super(activity, new Handler());
        mDialog = dialog;
        mFileName = fileName;
        mIsAlbum = isAlbum;
        // Only cancel() sets this flag, and onResult checks it after dismissing the dialog.
        mIsCancel = false;
        // Package-visible so RetryDialogListener can read it when OK is clicked.
        mOnRetryListener = onRetryListener;
    }

    /**
     * 处理错误号
     *
     * @param dialogHelper     对话框生成类
     * @param errno            错误号
     * @param activity         Activity
     * @param retryDialogListener 重试对话框
     */
    private void handleError(DialogHelper dialogHelper,
                             int errno, Activity activity, DialogCtrListener retryDialogListener) {
        // Error numbers map to three fixed outcomes, and any other value, including 0, falls to
        // the default retry dialog; for example errno -8 opens the file, while errno 5 shows the
        // retry confirm dialog.
        switch (errno) {
            case -32:
            case -10:
                Dialog dialog = dialogHelper.createSimpleDialogFromRes(activity,
                        R.string.share_dialog_confirm_save_share_title,
                        R.string.share_dialog_info_save_share_too_fast,
                        R.string.common_dialog_close);
                dialog.show();
                break;
            case -30:
            case -8:
                // These codes lead to the same action as result code 1: the file is opened from
                // its default save path.
                openBTActivity(activity);
                break;
            case -9:
            case -3:
                dialog = dialogHelper.createSimpleDialogFromRes(activity,
                        R.string.share_dialog_confirm_save_share_title,
                        R.string.result_dialog_expired_3,
                        R.string.common_dialog_close);
                dialog.show();
                break;
            default:
                // Only this branch attaches the retry listener; the simple dialogs above offer
                // only a close button.
                dialogHelper.setListener(retryDialogListener);
                dialog = dialogHelper.createConfirmDialogFromRes(activity,
                        R.string.share_dialog_confirm_save_share_title,
                        R.string.share_dialog_info_remote_error,
                        R.string.common_retry,
                        R.string.common_dialog_close);
                dialog.show();
                break;
        }
    }

    /**
     * 打开BT文件
     *
     * @param activity activity
     */
    private void openBTActivity(Activity activity) {
        FileOpenHelper helper = new FileOpenHelper();
        // The path comes from OfflineResource's default for this file name, not from anything in
        // the result bundle.
        helper.openBtFile(activity, mFileName,
                OfflineResource.getDefaultSavePath(mFileName));
    }

    /**
     * 请求取消
     */
    public void cancel() {
        // Stops no request by itself; onResult still dismisses the dialog but then ignores the
        // result.
        mIsCancel = true;
    }

    @Override
    protected void onResult(@NonNull Activity target, int resultCode, Bundle resultData) {
        // Dismissed before the cancel and finishing checks, so the progress dialog closes whatever
        // the outcome.
        mDialog.dismiss();
        if (mIsCancel) {
            return;
        }

        // No dialog is opened on an Activity that is finishing.
        if (target.isFinishing()) {
            return;
        }

        // Result codes other than 1 and 2 do nothing beyond dismissing the dialog.
        switch (resultCode) {
            case 1:
                openBTActivity(target);
                break;
            case 2:
                //处理可能发生的账号错误
                RemoteExceptionInfo exceptionInfo = resultData
                        .getParcelable("com.baidu.netdisA.ERROR_INFO");
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler();
                // If the account handler handles the error, no further dialog is shown.
                if (accountErrorHandler.handleRemoteError(target, exceptionInfo)) {
                    break;
                }

                DialogCtrListener retryDialogListener = new RetryDialogListener(this);
                DialogHelper dialogHelper = new DialogHelper();
                // Album requests use PersonalPageService's page-error check; other requests use
                // ServiceHelper's network-error check.
                boolean networkError = mIsAlbum ? PersonalPageService
                        .hasPageError(resultData) : ServiceHelper
                        .hasNetworkError(resultData);

                // A network or page error gets the network-error message with a retry button, and
                // no errno is looked up.
                if (networkError) {
                    dialogHelper.setListener(retryDialogListener);
                    dialogHelper.createConfirmDialogFromRes(target,
                            R.string.share_dialog_confirm_save_share_title,
                            R.string.toast_network_error,
                            R.string.common_retry,
                            R.string.common_dialog_close);
                    break;
                }

                // Album results keep their failures under RESULT, others under RESULT_FAILED, and
                // only the first entry's errno is used; e.g. a list holding errno -9 then errno -8
                // shows the expired dialog.
                ArrayList<InfoResponse> errors = resultData.getParcelableArrayList(
                        mIsAlbum ? "com.baidu.netdisA.RESULT"
                                : "com.baidu.netdisA.RESULT_FAILED");
                if (errors != null && !errors.isEmpty()) {
                    InfoResponse error = errors.get(0);
                    handleError(dialogHelper, error.errno, target, retryDialogListener);
                    break;
                }
                // With no failure list, a bare ERROR int is used; with neither, the generic
                // remote-error retry dialog is shown, the same as handleError's default.
                if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                    int errno = resultData.getInt("com.baidu.netdisA.ERROR");
                    handleError(dialogHelper, errno, target, retryDialogListener);
                    break;
                } else {
                    dialogHelper.setListener(retryDialogListener);
                    dialogHelper.createConfirmDialogFromRes(target,
                            R.string.share_dialog_confirm_save_share_title,
                            R.string.share_dialog_info_remote_error,
                            R.string.common_retry,
                            R.string.common_dialog_close);
                    break;
                }
            default:
                break;
        }
    }
}
