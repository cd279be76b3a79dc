package com.baidu.netdisA.base.storage.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.File;

public class StoragePaths {

    /**
     * This is set once at class load. getDefaultDirectory also treats it as the marker for a
     * directory that was never chosen.
     */
    public static String rootDir;
    static {
        rootDir = Environment.getExternalStorageDirectory().getPath()
                + "/CloudDrive";
    }

    private static String previewDir = DevicePaths.getRootDir() + "preview/CloudDrive";
    private static String recommendDir = DevicePaths.getRootDir() + "recommend";

    /**
     * 获取默认保存文件夹路径
     */
    public static String getDefaultDirectory(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        String rootDir = StoragePaths.rootDir;
        // A missing key reads as rootDir, so an absent setting looks the same as one equal to the
        // default.
        String directory = sp.getString("default_directory", StoragePaths.rootDir);
        // The folder the settings screen chose (PersonalConfigStore, where SettingsActivity keeps it)
        String kernelDir = PersonalConfigStore.getInstance().getString("default_directory", StoragePaths.rootDir);
        // 如果Setting中已保存非默认路径，则直接返回
        if (!directory.equals(StoragePaths.rootDir)) {
            // 同步路径到kernel配置
            PersonalConfigStore.getInstance().putString("default_directory", directory);
            // The sync runs on every call while Setting holds a custom path, so PersonalConfigStore keeps
            // following Setting.
            PersonalConfigStore.getInstance().commit();

            return directory;
        }

        // 如果无有效路径则返回kernel的值
        if (!kernelDir.equals(StoragePaths.rootDir)) {
            // This is reached only when Setting holds the default but PersonalConfigStore holds some other
            // path.
            return kernelDir;
        }

        return rootDir;
    }

    /**
     * 如果下载设置的配置为空，设置默认值为true
     */
    public static void initDownloadAtWifi() {
        // Only an absent key is filled in, so a stored false is never replaced.
        if (!PersonalConfigStore.getInstance().hasKey("download_at_wifi")) {
            PersonalConfigStore.getInstance().putBoolean("download_at_wifi", true);
            PersonalConfigStore.getInstance().apply();
        }
    }

    /**
     * 修改下载设置中仅wifi环境下进行下载的key
     *
     * @param value 是否仅wifi环境下载
     */
    public static void setDownloadAtWifi(boolean value) {
        // This writes networkTipsSwitcherKey in PreferenceStore, not the download_at_wifi key that
        // initDownloadAtWifi seeds in PersonalConfigStore.
        ConfigStore.getInstance().putBoolean(NetworkStateChecker.networkTipsSwitcherKey, value);
        ConfigStore.getInstance().commit();
    }

    /**
     * 获取预览目录地址
     */
    public static String getPreviewDir() {
        File previewPath = new File(previewDir);
        if (!previewPath.exists()) {
            // The mkdirs result is not checked, so the path is returned even if creation failed.
            previewPath.mkdirs();
        }
        return previewDir;
    }

    public static String getRecommendDir() {
        File recommendPath = new File(recommendDir);
        if (!recommendPath.exists()) {
            recommendPath.mkdirs();
        }
        return recommendDir;
    }
}
