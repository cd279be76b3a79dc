/*
 * Routes broadcasts to the countdown dialog activity: the countdown action starts its countdown,
 * the dismiss action finishes it, and any other action is ignored.
 */
package com.baidu.netdisA.pim.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CountdownActionReceiver extends BroadcastReceiver {

    final TimeMachineCountdownDialogActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // A switch on a String throws NullPointerException if the intent carries no action.
        switch (action) {
            case "com.baidu.netdisA.action.COUNTDOWN":
                activity.startCountdown();
                break;
            case "com.baidu.netdisA.action.DISMISS":
                activity.finish();
                break;
            default:
                break;
        }
    }

    CountdownActionReceiver(TimeMachineCountdownDialogActivity act){
        activity = act;
    }

}
