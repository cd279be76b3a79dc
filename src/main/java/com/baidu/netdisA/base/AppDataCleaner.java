package com.baidu.netdisA.base;

import android.content.Context;

import java.io.File;

/**
 * Removes the loose temporary files an earlier run or account left in the application's cache
 * folder. Sub-folders, such as the image cache, are kept.
 */
public class AppDataCleaner {

    /**
     * Run once at process start.
     */
    public void clean(Context context) {
        File[] files = context.getCacheDir() == null ? null : context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Run after another account has logged in.
     */
    public void clearData(Context context) {
        clean(context);
    }
}
