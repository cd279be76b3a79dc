/*
 * Lets a plugin download proceed only when its info and config exist and the autoDownload flag is
 * set, and always reports itself available.
 */
package com.baidu.netdisA.dynamic.p2p;

import com.baidu.netdisA.dynamic.base.PluginDownloader;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;

public class P2pDownloader implements PluginDownloader.SubDownloader {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean shouldDownload(PluginInfo info) {
        return info != null && info.config != null && info.config.autoDownload;
    }
}
