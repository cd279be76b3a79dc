/*
 * Sends in-process broadcasts through LocalBroadcastManager. Each action first passes through the
 * subclass's mapAction, so receivers must register for the mapped name.
 */
package com.baidu.netdisA.p2pshare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.NetDiskApplication;

public abstract class NearFieldBroadcaster {

    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).sendBroadcast(intent);
    }

    public abstract String mapAction(String Action);

    public void broadcastAction(String action, Bundle bundles) {
        Intent intent = new Intent(mapAction(action));
        // A null bundle sends the intent without extras, as createGroup does for GROUP_CREATE.
        if (bundles != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(bundles.toString()).append("]");
            intent.putExtras(bundles);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("发送UI广播 ").append(intent.getAction());

        sendLocalBroadcast(intent);
    }

}
