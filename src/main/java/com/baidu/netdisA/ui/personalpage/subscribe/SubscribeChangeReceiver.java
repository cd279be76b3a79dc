/*
 * Forwards a subscription-change broadcast to the callback of the notifier that registered it, and
 * ignores intents with any other action. The callback is non-null here because register skips null
 * callbacks.
 */
package com.baidu.netdisA.ui.personalpage.subscribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class SubscribeChangeReceiver extends BroadcastReceiver {
    final SubscribeChangeNotifier notifier;

    SubscribeChangeReceiver(SubscribeChangeNotifier subscribeChangeNotifier) {
        super();
        notifier = subscribeChangeNotifier;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(SubscribeChangeNotifier.SUBSCRIBE_CHANGE_ACTION,
                intent.getAction())) {
            notifier.callback.onChange();
        }
    }
}
