package com.baidu.netdisA.kernel.device.env;

import android.os.Build;

/**
 * What the platform allows on a removable storage. From Android 4.4 on, an app may write on a
 * removable card only inside its own directory there, so downloads to the card go to that
 * directory (the save path SavePathHelper gives) rather than a folder the user picks.
 */
public class StorageEnvironment {

    public static boolean isCustomSavePathSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
