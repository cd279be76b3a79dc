package com.baidu.cyberplayer.utils;

/**
 * Version of this Java part of the player; the plug-in server picks the matching native core by
 * it (VideoPluginManager sends it as sdk_version).
 */
public class VersionManager {
    private static final String SDK_VERSION = "2.1.2";
    private static VersionManager instance;

    public static synchronized VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    public String getCurrentVersion() {
        return SDK_VERSION;
    }
}
