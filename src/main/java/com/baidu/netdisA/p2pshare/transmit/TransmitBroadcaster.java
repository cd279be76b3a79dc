/*
 * Sends in-process broadcasts through LocalBroadcastManager on the application context for
 * transmit start, transmit end and all tasks finished. Start and end set the static transmitting
 * flag before sending, and both attach the device id as an extra. The all-finished broadcast
 * carries no extra and leaves the flag unchanged.
 */
package com.baidu.netdisA.p2pshare.transmit;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.NetDiskApplication;

/**
 * Local broadcasts for the transmit state.
 */
public class TransmitBroadcaster {

    private static boolean isTransmitting = false;
    
    public static void broadcastAllTasksFinished() {
        Intent intent = new Intent("com.baidu.netdisA.ACTION.ACTION_PC_DATALINE_ALLTASK_FINISH");
        LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).
                sendBroadcast(intent);
    }
    
    public static void broadcastTransmitEnd(String deviceId) {
        setTransmitting(false);
        Intent intent = new Intent("com.baidu.netdisA.ACTION.ACTION_P2P_SHARE_TRANSMIT_END");
        intent.putExtra("com.baidu.netdisA.DATA.DATA_P2P_SHARE_TRANSMIT_DEVICE_ID", deviceId);
        LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).
                sendBroadcast(intent);
    }

    public static void setTransmitting(boolean transmitting) {
        isTransmitting = transmitting;
    }

    public static void broadcastTransmitStart(String deviceId) {
        setTransmitting(true);
        Intent intent = new Intent("com.baidu.netdisA.ACTION.ACTION_P2P_SHARE_TRANSMIT_START");
        intent.putExtra("com.baidu.netdisA.DATA.DATA_P2P_SHARE_TRANSMIT_DEVICE_ID", deviceId);
        LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).
                sendBroadcast(intent);
    }

}
