/*
 * A new version is reported when the target's file MD5 is non-empty and differs from the compared
 * info's, and an empty target MD5 never counts.
 */
package com.baidu.netdisA.dynamic.p2p;

import android.text.TextUtils;

import com.baidu.netdisA.dynamic.base.PluginVersionController;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;

public class VersionChangeController implements PluginVersionController.SubVersionController {

    @Override
    public boolean compareVersion(PluginInfo targetInfo, PluginInfo version) {
        return !TextUtils.isEmpty(targetInfo.fileMd5) && !targetInfo.fileMd5.equals(version.fileMd5);
    }
}
