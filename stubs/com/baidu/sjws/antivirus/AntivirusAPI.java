// Stand-in for the antivirus sandbox SDK (com.baidu.sjws.antivirus), which no registry serves. This device
// has no antivirus engine and there is no server to fetch its component from, so a scan starts nothing and
// no download ever finishes.
package com.baidu.sjws.antivirus;

import android.app.Activity;
import android.content.Context;

public class AntivirusAPI {
    public interface DownloadCallback {
        void onDownloadFinished(Activity activity, String downloadedFilePath);
    }

    public static void init(Context context, String initParam) {
    }

    public static void startScanner(Activity activity, String filePath, DownloadCallback callback) {
    }
}
