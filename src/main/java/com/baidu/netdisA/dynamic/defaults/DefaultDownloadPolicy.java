package com.baidu.netdisA.dynamic.defaults;

import com.baidu.netdisA.dynamic.base.PluginDownloader;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;

public class DefaultDownloadPolicy implements PluginDownloader.SubDownloader {
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean shouldDownload(PluginInfo pInfo) {
        // Required only when config.autoDownload is set; a null info or config means not
        // required.
        return pInfo != null && pInfo.config != null && pInfo.config.autoDownload;
    }
}
