/*
 * Relays each DLNA device event to the manager's current play-control callback, read afresh per
 * event, so a replaced callback applies at once and a null one drops the event.
 */
package com.baidu.netdisA.ui.preview.video.helper;

import com.baidu.cyberplayer.dlna.DLNADeviceEventListener;
import com.baidu.cyberplayer.dlna.DLNAEventType;

/**
 * 事件转发器，用于把DLNA设备事件转发至播放控制回调
 *
 * @className DLNAEventForwarder
 */
class DLNAEventForwarder implements DLNADeviceEventListener {
    final DLNAServiceManager manager;

    DLNAEventForwarder(DLNAServiceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEventReceived(DLNAEventType type, String msg) {
        if (manager.playControlCallback != null) {
            manager.playControlCallback.onDeviceEvent(type, msg);
        }
    }
}
