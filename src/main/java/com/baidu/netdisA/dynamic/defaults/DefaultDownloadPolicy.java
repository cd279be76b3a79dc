package com.baidu.netdisA.dynamic.defaults;

import com.baidu.netdisA.dynamic.base.PluginDownloader;
import com.baidu.netdisA.dynamic.base.info.PluginInfo;

public class DefaultDownloadPolicy implements PluginDownloader.SubDownloader {
    @Override
    public boolean isDownloadAllowed() {
        return true;
    }

    @Override
    public boolean isDownloadRequired(PluginInfo pInfo) {
        // Required only when config.downloadRequired is set; a null info or config means not
        // required.
        return pInfo != null && pInfo.config != null && pInfo.config.downloadRequired;
    }
}
