// Stand-in for the HCE push SDK's broadcast receiver (com.melnerio), which no registry serves: once the
// HCE loader is done (ReceiverLoadCallback), a received broadcast starts the push service.
package com.melnerio.android.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BDPushBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        handle(context, intent);
    }

    private void handle(Context context, Intent intent) {
        context.startService(new Intent(context, HcePushService.class));
    }

    static void access$3500(BDPushBroadCastReceiver receiver, Context context, Intent intent) {
        receiver.handle(context, intent);
    }
}
