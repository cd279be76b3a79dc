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

    /**
     * Size in bytes of the apk file, 0 when it cannot be read.
     */
    public long size;

    public AppEntry(ApplicationInfo appInfo, String label, String version) {
        this.appInfo = appInfo;
        this.packageName = appInfo.packageName;
        this.path = appInfo.sourceDir;
        this.label = label;
        this.version = version;
        this.size = path == null ? 0 : new java.io.File(path).length();
    }

    @Override
    public String toString() {
        return "AppEntry [label=" + label + ", version=" + version + ", path=" + path + "]";
    }
}
