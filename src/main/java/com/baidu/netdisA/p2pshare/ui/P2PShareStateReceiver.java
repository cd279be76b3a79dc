/*
 * Drives the share activity from near-field broadcasts by dispatching on the intent action. A
 * received file opens the transfer list the first time and afterwards only shows the title bar's
 * right-button tag. Group creation and device joins set up the session and re-add every other
 * group device. Connect failure, disbanding, kick-out and disconnect tear the session down. When a
 * device leaves it is removed, and once the group is gone or down to one member a leave dialog is
 * offered, whose buttons ShareLeaveDialogListener handles through this receiver's activity field.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.DeviceGroup;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.NotificationSoundManager;
import com.baidu.netdisA.ui.manager.DialogHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

class P2PShareStateReceiver extends BroadcastReceiver {

    final P2PShareActivity activity;

    P2PShareStateReceiver(P2PShareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while the activity is finishing are dropped, so none of the
        // branches below act on a closing activity.
        if (intent == null || activity.isFinishing()) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.baidu.netdisA.nearfield.command.RECEIVE_FILE")) {

            // mIsFirstGetFile lets only the first received file open the transfer list; it is
            // cleared right after, so later files just show the title bar tag.
            if (activity.mIsFirstGetFile) {
                ArrayList<NearFieldDevice> list = new ArrayList<NearFieldDevice>();
                if (activity.mDevicesMap != null) {
                    Iterator iterator = activity.mDevicesMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        list.add(activity.mDevicesMap.get(key));
                    }
                }
                P2PShareTransferListActivity.startActivity(activity, 1);
                activity.mIsFirstGetFile = false;
            } else {
                activity.mTitleBar
                        .setRightButtonTagVisible(true);
            }
        } else if (TextUtils.equals(action, "com.baidu.netdisA.nearfield.connect.CONNECT_FAILED")) {
        	NotificationSoundManager.getInstance().playAlertSound();
            activity.mP2PShareController.disconnect();

            // The session is destroyed only when self info exists but the group is not ready;
            // otherwise the disconnect alone is done.
            if (GroupManager.getInstance().getSelfInfo() != null
                    && !GroupManager.getInstance().isReady()) {
                activity.destroyShareSession();
            }

        } else if (TextUtils.equals(action, "com.baidu.netdisA.nearfield.state.GROUP_CREATE")) {
            // initShareSession runs before the group check, so the session is set up even when the
            // manager has no group; transferFiles is called only when a group exists.
            activity.initShareSession();
            if (GroupManager.getInstance().getGroup() != null) {

                HashSet<NearFieldDevice> list = GroupManager.getInstance()
                        .getGroup().getOtherDevices();
                if (list != null) {
                    for (NearFieldDevice device : list) {
                        activity.addDevice(device);
                    }
                }
                activity.transferFiles();
            }
        } else if (TextUtils.equals(action, "com.baidu.netdisA.nearfield.state.GROUP_DISBANDED")) {
        	NotificationSoundManager.getInstance().playAlertSound();
            activity.mP2PShareController.disconnect();
            activity.destroyShareSession();
            activity.dismissPopupMemu();
        } else if (TextUtils.equals(action, "com.baidu.netdisA.nearfield.state.DEVICE_JOIN")) {
            // A join rebuilds the device list the same way as group creation but starts no
            // transfer.
            NotificationSoundManager.getInstance().playLeaveSound();
            activity.initShareSession();
            if (GroupManager.getInstance().getGroup() != null) {

                HashSet<NearFieldDevice> list = GroupManager.getInstance()
                        .getGroup().getOtherDevices();
                if (list != null) {
                    for (NearFieldDevice device : list) {
                        activity.addDevice(device);
                    }
                }
            }
            
            // A join dismisses an all-leave dialog that is still showing and nulls the field, so
            // the null-or-hidden check in the leave branch allows a new dialog later.
            if (!activity.isDestroying() && activity.mAllLeaveDialog != null
                    && activity.mAllLeaveDialog.isShowing()) {
                activity.mAllLeaveDialog.dismiss();
                activity.mAllLeaveDialog = null;
            }
        } else if (TextUtils.equals(action, "com.baidu.netdisA.nearfield.state.DEVICE_LEAVE")) {
            String deviceId = intent
                    .getStringExtra("com.baidu.netdisA.nearfield.state.EXTRA_DEVCIE_ID");
            
            NotificationSoundManager.getInstance().playAlertSound();
            DeviceGroup group = GroupManager.getInstance().getGroup();
            activity.dismissPopupMemu();
            // The device is removed from the activity and from the group only when a group exists;
            // with no group the dialog check below still runs.
            if (group != null) {
                activity.removeDevice(deviceId);
                group.removeMember(deviceId);
            }

            // A missing group or a group of size 1 triggers the dialog, unless the user quit
            // manually or a dialog is already showing, so two quick leaves produce one dialog.
            if ((group == null || group.getSize() == 1) && !activity.isManualQuit
                    && (activity.mAllLeaveDialog == null || !activity.mAllLeaveDialog.isShowing())) {
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.setListener(new ShareLeaveDialogListener(
                        this));
                // The dialog is created only while the activity is not being destroyed, so
                // mAllLeaveDialog is left unchanged otherwise.
                if (!activity.isDestroying()) {
                    activity.mAllLeaveDialog = dialogHelper
                            .createConfirmDialogFromRes(activity,
                                    R.string.p2pshare_main_all_other_people_leave_dialog_message,
                                    R.string.p2pshare_main_all_other_people_leave_dialog_ok_button,
                                    R.string.p2pshare_main_all_other_people_leave_dialog_cancel_button,
                                    R.string.p2pshare_main_all_other_people_leave_dialog_title);
                }
            }

        } else if (TextUtils.equals(action, "com.baidu.netdisA.nearfield.state.DEVICE_KICKOUT")) {
            // Kick-out uses requestDisconnect and tears down like a disband, without a sound.
            activity.mP2PShareController.requestDisconnect();
            activity.destroyShareSession();
            activity.dismissPopupMemu();
        } else if (TextUtils.equals(action, "com.baidu.netdisA.nearfield.state.STATE_SHOCK")) {
            String deviceName = intent.getStringExtra("com.baidu.netdisA.nearfield.state.EXTRA_DEVCIE_NAME");
            activity.doShock(deviceName);
        } else if (TextUtils.equals(action, "com.baidu.netdisA.nearfield.connect.DISCONNECT")) {
            // A plain disconnect does the same teardown as a kick-out.
            activity.mP2PShareController.requestDisconnect();
            activity.destroyShareSession();
            activity.dismissPopupMemu();
        }
    }
}
