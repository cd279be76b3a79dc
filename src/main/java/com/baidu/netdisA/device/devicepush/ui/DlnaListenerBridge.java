/*
 * Relays DLNA control-point callbacks to the relate activity's UI handler. Each callback becomes a
 * Message whose what code names the event. The activity then handles device additions, removals,
 * list changes, event notifications and start or stop results on the handler's looper thread. No
 * callback touches views directly; all UI work goes through mUIHandler.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.os.Bundle;
import android.os.Message;

import com.baidu.netdisA.device.dlna.dmc.DlnaDevice;
import com.baidu.netdisA.device.dlna.dmc.IDLNAControlPointListener;

class DlnaListenerBridge implements IDLNAControlPointListener {

    final DlnaToRelateActivity activity;

    DlnaListenerBridge(DlnaToRelateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceAdded(DlnaDevice device) {
        // The added device travels in msg.obj for the activity to read back.
        Message msg = new Message();
        msg.what = DlnaToRelateActivity.DEVICE_ADD;
        msg.obj = device;
        activity.mUIHandler.sendMessage(msg);
        StringBuilder builder = new StringBuilder("deviceAdded");
        builder.append(device.getFriendlyName());
    }

    @Override
    public void onDeviceListChanged() {
        Message msg = new Message();
        // Carries no payload; the receiver decides how to refresh from its own state.
        msg.what = DlnaToRelateActivity.DEVICE_CHANGED;
        activity.mUIHandler.sendMessage(msg);
    }

    @Override
    public void onDeviceRemoved(DlnaDevice device) {
        Message msg = new Message();
        // The removed device travels in msg.obj, as in onDeviceAdded.
        msg.what = DlnaToRelateActivity.DEVICE_REMOVE;
        msg.obj = device;
        activity.mUIHandler.sendMessage(msg);
        StringBuilder builder = new StringBuilder("deviceRemove");
        builder.append(device.getFriendlyName());
    }

    @Override
    public void onEventReceived(String uuid, String var, String value) {
        // A Message holds only one obj, so the three strings go in a Bundle. The receiver reads
        // them back with the same DEVICEINFO keys.
        Bundle bundle = new Bundle();
        bundle.putString(DlnaToRelateActivity.DEVICEINFO_UUID, uuid);
        bundle.putString(DlnaToRelateActivity.DEVICEINFO_KEY, var);
        bundle.putString(DlnaToRelateActivity.DEVICEINFO_VALUE, value);

        Message msg = new Message();
        msg.what = DlnaToRelateActivity.EVENT_NOTIFY_RECEIVED;
        msg.setData(bundle);
        activity.mUIHandler.sendMessage(msg);
    }

    @Override
    public void onStartResult(boolean succeeded) {
        Message msg = new Message();
        msg.what = DlnaToRelateActivity.DLNA_DEVICE_START;
        // The boolean is autoboxed to Boolean, so the receiver must unbox msg.obj as a Boolean.
        msg.obj = succeeded;
        activity.mUIHandler.sendMessage(msg);
    }

    @Override
    public void onStopResult(boolean succeeded) {
        Message msg = new Message();
        // Same packing as the start result, under DLNA_DEVICE_STOP.
        msg.what = DlnaToRelateActivity.DLNA_DEVICE_STOP;
        msg.obj = succeeded;
        activity.mUIHandler.sendMessage(msg);
    }

}
