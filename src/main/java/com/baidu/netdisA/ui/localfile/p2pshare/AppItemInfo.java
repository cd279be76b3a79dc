/*
 * Data for one app row: display label, icon, APK size in bytes and package name.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.graphics.drawable.Drawable;

class AppItemInfo {
    public String label;

    public Drawable icon;

    public long size;

    public String packageName;
}
