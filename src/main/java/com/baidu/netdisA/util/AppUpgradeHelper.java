/*
 * Detects a first install or an upgrade by comparing the version name stored under "apk_version"
 * in ConfigStore with the running app's version name, and runs one-time setup when either is
 * found. onAppUpdated reports a cover-install stat, may open the guidance screen, cleans up
 * version-update state and clears the quick-settings-shown flag. On an upgrade it also saves the
 * previous version and unbinds the device, then stores the current version. isApkUpgraded and
 * isFirstInstall read "apk_version", so they only give a useful answer before onAppUpdated
 * overwrites it. A separate "apk_version_2" key lets plugin installation track version changes on
 * its own.
 */
package com.baidu.netdisA.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.device.devicepush.BindDeviceHelper;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.activation.ActivationService;
import com.baidu.netdisA.ui.GuidanceActivity;
import com.baidu.netdisA.ui.QuickSettingsActivity;
import com.baidu.netdisA.ui.presenter.VideoPlayDelayedPresenter.HandlerVideoPlayerPluginInstall;
import com.baidu.netdisA.ui.versionupdate.VersionUpdatePresenter;

/*
 * App upgrade helper.
 */
public class AppUpgradeHelper {
    public static void onAppUpdated(Context context) {

        // Captured before the stored version is replaced below, after which isApkUpgraded would
        // return false.
        boolean isUpgrade = AppUpgradeHelper.isApkUpgraded();
        if (isUpgrade) {
            ActivationService.sendStatsImmediately(context,
                    "i_stats_cover_install");
        }

        if (AppUpgradeHelper.isFirstInstall() || isUpgrade) {
            // Post upgrade init.
            if (isUpgrade && !QuickSettingsActivity.canQuickSettingsActivityShow(null)) {
                // Guidance is shown only on an upgrade, and only when the quick settings screen
                // will not show.
                GuidanceActivity.startGuidanceActivity(context);
            }

            // Clean up
            VersionUpdatePresenter vp = new VersionUpdatePresenter();
            vp.cleanUp(context, true);

            // Reset the flag so that quick settings are shown again.
            PersonalConfigStore.getInstance().remove("KEY_IS_QUICK_SETTING_SHOWN");

            if (isUpgrade) {
                // Remember the last version before upgrade.
                String apkVersion = ConfigStore.getInstance().getString("apk_version");
                // Read before the current version replaces it, so an upgrade from 7.11.0 to 7.12.0
                // stores 7.11.0 here.
                ConfigStore.getInstance().putString("last_apk_version", apkVersion);

                new BindDeviceHelper().unbind();
            }

            PersonalConfigStore.getInstance().commit();
            // Storing the running version makes later launches see no change, so this block runs
            // once per install or upgrade.
            ConfigStore.getInstance().putString("apk_version",
                    AppUtils.getAppVersionName(NetDiskApplication.getAppContext()));
            ConfigStore.getInstance().commit();

            StringBuilder log = new StringBuilder();
            log.append("SP_APK_VERSION:").append(
                    ConfigStore.getInstance().getString("apk_version"));
        }
    }

    public static void runPluginInstall(HandlerVideoPlayerPluginInstall pluginInstall) {

        // Also true when "apk_version_2" was never stored; the key is written only after the
        // request, so the next call returns false until the version changes again.
        if (hasApkVersion2Changed()) {
            pluginInstall.onInstallPluginRequested();
            ConfigStore.getInstance().putString("apk_version_2",
                    AppUtils.getAppVersionName(NetDiskApplication.getAppContext()));
            ConfigStore.getInstance().commit();
        }
    }

    public static boolean hasApkVersion2Changed() {
        // TextUtils.equals treats two nulls as equal and a null against a non-null name as
        // different.
        return !TextUtils.equals(ConfigStore.getInstance().getString("apk_version_2"),
                AppUtils.getAppVersionName(NetDiskApplication.getAppContext()));
    }
    
    /**
     * Checks the stored version, not the running one: "7.12.0" and "8.0" give true, "7.11.5" gives
     * false, "7" gives false because it has no minor part, and "a.1" gives false through the
     * caught NumberFormatException.
     */
    public static boolean isNewerThanV7_12() {
        boolean versionFlag = false;
        String apkVersion = ConfigStore.getInstance().getString("apk_version");
        if (!TextUtils.isEmpty(apkVersion)) {
            String[] splited = apkVersion.split("\\.");
            if (splited.length >= 1) {
                try {
                    int majorVersion = Integer.parseInt(splited[0]);
                    if (majorVersion >= 7 && splited.length >= 2) {
                        versionFlag = majorVersion > 7 || Integer.parseInt(splited[1]) >= 12;
                    }
                } catch (NumberFormatException e) {
                    // a malformed version counts as older
                }
            }
        }
        return versionFlag;
    }

    public static boolean isPersonalFirstLogin() {
        return PersonalConfigStore.getInstance().getBoolean("is_personal_first_login", true);
    }

    public static boolean isApkUpgraded() {
        // An empty or missing stored version is not an upgrade; any other stored name that differs
        // from the running one is.
        return (!TextUtils.isEmpty(ConfigStore.getInstance().getString("apk_version")))
                && (!ConfigStore.getInstance().getString("apk_version").equals(
                        AppUtils.getAppVersionName(NetDiskApplication.getAppContext())));
    }

    public static boolean isFirstInstall() {
        // Only the key's absence counts, so an empty stored version is neither a first install nor
        // an upgrade.
        return !ConfigStore.getInstance().hasKey("apk_version");
    }
}
