package com.baidu.netdisA.dynamic.gporter;

import com.baidu.netdisA.dynamic.base.PluginDownloader;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;

public class DefaultDownloader implements PluginDownloader.SubDownloader {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean shouldDownload(PluginInfo info) {
        // A null info or config means no download; otherwise the config's autoDownload flag
        // decides.
        return info != null && info.config != null && info.config.autoDownload;
    }
}
