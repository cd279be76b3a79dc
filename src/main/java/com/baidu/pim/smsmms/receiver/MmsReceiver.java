/*
 * Handles MMS broadcasts by writing one log line. Nothing from the intent is read or stored.
 */
package com.baidu.pim.smsmms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.common.tool.Logger;

public class MmsReceiver extends BroadcastReceiver {
    private static final String TAG = "MmsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "MmsReceiver");

    }

}
