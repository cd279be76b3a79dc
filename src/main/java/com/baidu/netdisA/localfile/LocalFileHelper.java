package com.baidu.netdisA.localfile;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Local file matters shared by the pickers and the downloads: the name of the app's own folder
 * on the device (listed first) and telling the media store about a file that was just saved.
 */
public final class LocalFileHelper {

    private static volatile String rootFolderName = "";

    private LocalFileHelper() {
    }

    /**
     * Set once at start with the name of the folder downloads go to.
     */
    public static void setRootFolderName(String name) {
        rootFolderName = name == null ? "" : name;
    }

    public static String getTopDirectoryName() {
        return rootFolderName;
    }

    /**
     * Makes a downloaded file show up in the gallery and other media apps.
     */
    public static void onFileDownloaded(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] {path}, null, null);
    }
}
