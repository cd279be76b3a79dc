// Stand-in for the mobile statistics SDK (com.baidu.mobstat), which no registry serves: nothing is sent;
// events are only written to the log when debug is on.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";
    private static volatile boolean debugOn;
    private static volatile String appChannel;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void setAppChannel(String channel) {
        appChannel = channel;
    }

    /** Nothing is sent, so there is no sending to delay. */
    public static void setLogSenderDelayed(int seconds) {
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        log("event " + eventId + " [" + label + "] channel " + appChannel);
    }

    private static void log(String text) {
        if (debugOn) {
            Log.d(TAG, text);
        }
    }
}
