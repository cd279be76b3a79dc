/*
 * Broadcast receiver whose onReceive ignores every intent and does nothing.
 */
package com.baidu.netdisA.galaxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GalaxyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
