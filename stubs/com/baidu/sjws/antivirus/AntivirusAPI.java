// Stand-in for the antivirus sandbox SDK (com.baidu.sjws.antivirus), which no registry serves: answers a scan as the
// engine on a device does once it has its scanner component, with the component a run has placed (none by default).
package com.baidu.sjws.antivirus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AntivirusAPI {
    private static volatile String component;

    public interface DownloadCallback {
        void onDownloadFinished(Activity activity, String downloadedFilePath);
    }

    /** Places the scanner component (its address) that the engine reports ready; null takes it away. */
    public static void placeComponent(String address) {
        component = address;
    }

    public static void init(Context context, String initParam) {
    }

    /** With a component placed, reports it to the callback later on the main thread; else nothing starts. */
    public static void startScanner(final Activity activity, String filePath, final DownloadCallback callback) {
        final String ready = component;
        if (ready == null || callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadFinished(activity, ready);
            }
        });
    }
}
