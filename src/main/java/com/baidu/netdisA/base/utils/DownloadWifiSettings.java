/*
 * Stores and reads the download-over-Wi-Fi-only flag, keeping one value for anonymous sessions in
 * the shared ConfigStore and another for logged-in users in PersonalConfigStore. The anonymous
 * check runs on every call, so the setter and getter pick the same store for the current session.
 */
package com.baidu.netdisA.base.utils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

public class DownloadWifiSettings {
    public static void setDownloadOnWifiOnly(boolean downflag) {
        if (AccountUtils.getInstance().isAnonymous()) {
            ConfigStore.getInstance().putBoolean(
                    "KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY",
                    downflag);
            // Each branch commits right after its put, so a later read from the same store sees
            // the new value.
            ConfigStore.getInstance().commit();
        } else {
            PersonalConfigStore.getInstance().putBoolean(
                    "download_at_wifi", downflag);
            PersonalConfigStore.getInstance().commit();
        }
    }

    /**
     * Either store yields false when nothing was saved.
     */
    public static boolean isDownloadOnWifiOnly() {
        if (AccountUtils.getInstance().isAnonymous()) {
            return ConfigStore.getInstance().getBoolean(
                    "KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY", false);
        }
        return PersonalConfigStore.getInstance().getBoolean("download_at_wifi",
                false);
    }
}
