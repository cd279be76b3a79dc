/*
 * Handles the confirm dialog for relating a DLNA-found device. On OK it binds the device
 * credential's client id and token to the stored uuid through BindDeviceHelper and shows the
 * activity's waiting dialog. Cancel does nothing.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.device.devicepush.BindDeviceHelper;
import com.baidu.netdisA.device.devicepush.credential.DeviceCredential;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.util.ToastHelper;

class RelateConfirmListener implements DialogCtrListener {

    final DlnaToRelateActivity activity;

    final DeviceCredential device;

    final String uuid;

    RelateConfirmListener(DlnaToRelateActivity activity,
            DeviceCredential device, String uuid) {
        this.activity = activity;
        this.device = device;
        this.uuid = uuid;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        BindDeviceHelper helper = new BindDeviceHelper();
        // If either the client id or the device token is empty, the OK tap does nothing and shows
        // no message.
        if (!TextUtils.isEmpty(device.getClientId())
                && !TextUtils.isEmpty(device.getDeviceToken())) {

            // With no network, a toast is shown and no bind request is sent.
            if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
                ToastHelper.showLongToast(R.string.network_error);
                return;
            }
            // The activity is passed as the callback, so the bind result goes back to it, and the
            // waiting dialog is shown right after the request starts.
            helper.bind(device.getClientId(), device.getDeviceToken(), uuid,
                    activity);
            activity.showDialog(activity.getResources().getString(
                    R.string.dialog_wait_for_bind_device));
        }

    }

}
