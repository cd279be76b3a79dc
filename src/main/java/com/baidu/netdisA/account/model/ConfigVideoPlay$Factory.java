package com.baidu.netdisA.account.model;

import android.support.annotation.NonNull;

/**
 * 视频播放
 */

class ConfigVideoPlay$Factory extends AbstractPrivilegeCreator<ConfigVideoPlay> {

    @NonNull
    @Override
    public ConfigVideoPlay choosePrivilege(ConfigAccountPrivileges config, int accountMode) {
        // Never returns null. A missing config or videoPlay entry yields a fresh object filled
        // with level defaults.
        return (config == null || config.videoPlay == null) ? new ConfigVideoPlay().init(accountMode) : config.videoPlay;
    }
}
