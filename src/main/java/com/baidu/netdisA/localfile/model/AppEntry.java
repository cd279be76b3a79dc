package com.baidu.netdisA.localfile.model;

import android.content.pm.ApplicationInfo;

/**
 * An app installed on the device, as the app picker lists it: its label, version, the path of
 * its apk (what gets sent) and its package.
 */
public class AppEntry {

    public final ApplicationInfo appInfo;

    public final String packageName;

    public final String path;

    public String label;

    public String version;

    public AppEntry(ApplicationInfo appInfo, String label, String version) {
        this.appInfo = appInfo;
        this.packageName = appInfo.packageName;
        this.path = appInfo.sourceDir;
        this.label = label;
        this.version = version;
    }

    @Override
    public String toString() {
        return "AppEntry [label=" + label + ", version=" + version + ", path=" + path + "]";
    }
}
