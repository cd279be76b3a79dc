// Stand-in for the push SDK (com.baidu.android.pushservice), which no registry serves: no push server;
// binding and tags are answered on this device, and a broadcast handed to the receiver is dispatched as the
// push service would.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {
    /** No push service runs here, so it has no debug log to turn on. */
    public static void enableDebugMode(Context context, boolean enabled) {
    }
}
