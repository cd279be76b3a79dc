/*
 * pushFiles turns the files into a command string, shows a loading dialog and starts the publish
 * call with a PublishResultReceiver. onPublishResult then closes the loading dialog and shows a
 * dialog, a toast or the success callback. mLoadingDialog is the only state these steps share, and
 * the view may call dismissLoading at any time.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.CheckBox;

import com.baidu.netdisA.R;
import com.baidu.netdisA.device.devicepush.network.model.CommandInfoBean;
import com.baidu.netdisA.device.devicepush.network.model.PublishFileInfoBean;
import com.baidu.netdisA.device.devicepush.service.DeviceServiceHelper;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

/**
 * Pushes chosen cloud files to a bound device: the paths go out as a command (dss
 * command?method=publish) and the answer either offers the transfer list, while the user keeps
 * "show_publish_to_transfer" on, or just reports success.
 */
public class PushToDevicePresenter {

    final IPushToDeviceView mView;

    private Dialog mLoadingDialog;

    public PushToDevicePresenter(IPushToDeviceView view) {
        mView = view;
    }

    public void pushFiles(String deviceId, ArrayList<PublishFileInfoBean> files) {
        Activity activity = mView.getActivity();
        // Nothing is sent and no dialog is shown when there is no activity or no file.
        if (activity == null || !CollectionUtils.isNotEmpty(files)) {
            return;
        }
        String commandInfo = new CommandInfoBean(files).getCommandJsonString();
        // Shown before the request is sent, so the answer has a dialog to close.
        mLoadingDialog = LoadingDialog.show(activity);
        mLoadingDialog.setOnKeyListener(new PresenterBackKeyListener(this));
        DeviceServiceHelper.publishCommand(activity, deviceId, commandInfo,
                new PublishResultReceiver(this, new Handler(Looper.getMainLooper())));
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Nulling the field makes a second call, whether from the result or from onDestroy, do
        // nothing.
        mLoadingDialog = null;
    }

    void onPublishResult(int resultCode, Bundle data) {
        // The loading dialog closes first, even when the activity is gone and nothing else is
        // shown.
        dismissLoading();
        Activity activity = mView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (resultCode == 1) {
            // When the setting is unset, its default of true shows the dialog; the view is not
            // told of success on that path.
            if (PersonalConfigStore.getInstance().getBoolean("show_publish_to_transfer", true)) {
                showTransferDialog(activity);
            } else {
                ToastHelper.showLongToast(R.string.device_push_success_toast);
                mView.onPushSuccess();
            }
            return;
        }
        // A network failure, flagged by ERROR_NETWORK set to true, shows the network message;
        // otherwise the ERROR code picks the message, and a bundle without that code maps to code
        // 0.
        if (data != null && data.getBoolean("com.baidu.netdisA.ERROR_NETWORK", false)) {
            ToastHelper.showLongToast(R.string.network_error);
        } else {
            int error = data == null ? 0 : data.getInt("com.baidu.netdisA.ERROR", 0);
            ToastHelper.showLongToast(DeviceErrorMapper.getErrorMessageRes(error));
        }
    }

    private void showTransferDialog(Activity activity) {
        DialogHelper helper = new DialogHelper();
        // "View transfers" on the first button (the listener's OK opens the push tab), Cancel on the primary one
        Dialog dialog = helper.createCustomViewDialog(activity, R.string.device_push_publish_dialog_title,
                R.string.device_push_publish_dialog_view, R.string.cancel, -1, R.layout.device_push_publish_dialog);
        // The checkbox is looked up in the custom layout and handed to the listener together with
        // the dialog.
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.publish_show_again);
        helper.setListener(new PushDialogListener(this, checkBox, dialog));
        dialog.show();
    }

    /**
     * Hands the publish job's answer back to the presenter on the main thread.
     */
    static class PublishResultReceiver extends ResultReceiver {

        private final PushToDevicePresenter presenter;

        PublishResultReceiver(PushToDevicePresenter presenter, Handler handler) {
            super(handler);
            this.presenter = presenter;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Runs on the handler given at construction, which here is the main looper's.
            presenter.onPublishResult(resultCode, resultData);
        }
    }
}
