/*
 * Treats a plugin as changed only when the local MD5 is non-empty and differs from the newer
 * one's; a null or empty local MD5 gives false.
 */
package com.baidu.netdisA.dynamic.defaults;

import android.text.TextUtils;

import com.baidu.netdisA.dynamic.base.PluginVersionController;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;

public class DefaultVersionComparator implements PluginVersionController.SubVersionController {
    @Override
    public boolean compareVersion(PluginInfo local, PluginInfo newer) {
        return !TextUtils.isEmpty(local.fileMd5) && !local.fileMd5.equals(newer.fileMd5);
    }
}
