/*
 * Opens the system wireless settings from the held activity when OK is pressed in the no-Wi-Fi
 * dialog; cancel does nothing.
 */
package com.baidu.netdisA.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class OpenWirelessSettingsListener implements DialogCtrListener {
    final ServiceMessageHandler parent;

    OpenWirelessSettingsListener(ServiceMessageHandler serviceMessageHandler, Activity activity) {
        parent = serviceMessageHandler;
        this.activity = activity;
    }

    final Activity activity;
    @Override
    public void onOkBtnClick() {
        // NEW_TASK lets the activity start settings as a new task, and NO_HISTORY drops it from
        // the stack once left. A missing settings screen throws ActivityNotFoundException, which
        // is caught, so the tap then has no effect.
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new StringBuilder("start setting activity error: ").append(e);
        }
    }

    @Override
    public void onCancelBtnClick() {
    }
}
