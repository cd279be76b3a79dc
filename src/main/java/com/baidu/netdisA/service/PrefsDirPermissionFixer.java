/*
 * Makes sure the app's shared_prefs directory under its data dir exists, then sets its mode to 771
 * by running the chmod shell command.
 */
package com.baidu.netdisA.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.baidu.netdisA.kernel.file.FileUtils;

import java.io.File;
import java.io.IOException;

class PrefsDirPermissionFixer {
    PrefsDirPermissionFixer() {
    }

    @SuppressLint({"SdCardPath"})
    void fixSharedPrefsPermission(Context context) {
        File sharedPreferencesDir = new File(FileUtils.joinPath(context.getApplicationInfo().dataDir, "shared_prefs"));
        if (!sharedPreferencesDir.exists()) {
            sharedPreferencesDir.mkdir();
        }
        Process process = null;
        try {
            // Owner and group get full access, others may only traverse the directory.
            process = Runtime.getRuntime().exec("chmod 771 " + sharedPreferencesDir.getAbsolutePath());
            // Waiting lets chmod finish before destroy runs in the finally block.
            process.waitFor();
        } catch (IOException e) {
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption. Other
            // failures are ignored, and the directory keeps whatever mode it had.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
