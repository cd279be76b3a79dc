package com.baidu.netdisA.kernel.device.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The directory downloads go to on a removable storage: the app's own files directory on the
 * first removable card, the only place there the app may write.
 */
public class SavePathHelper {

    /**
     * @return the app's files directory on the mounted removable card, or "" when there is none
     */
    public static String getSavePath(Context context) {
        if (context == null) {
            return "";
        }
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] != null && Environment.isExternalStorageRemovable(dirs[i])
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
                return dirs[i].getAbsolutePath();
            }
        }
        return "";
    }
}
