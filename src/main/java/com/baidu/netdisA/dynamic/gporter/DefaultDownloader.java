package com.baidu.netdisA.dynamic.gporter;

import com.baidu.netdisA.dynamic.base.PluginDownloader;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;

public class DefaultDownloader implements PluginDownloader.SubDownloader {

    @Override
    public boolean supportsPlugin() {
        return true;
    }

    @Override
    public boolean needsDownload(PluginInfo info) {
        // A null info or config means no download; otherwise the config's needDownload flag
        // decides.
        return info != null && info.config != null && info.config.needDownload;
    }
}
