package com.baidu.netdisA.account.model;

/**
 * 上传
 */

class ConfigUpload$Factory extends AbstractPrivilegeCreator<ConfigUpload> {
    @Override
    public ConfigUpload choosePrivilege(ConfigAccountPrivileges config, int accountMode) {
        // A non-null upload entry from the config is used as is. Level defaults apply only when it
        // or the config is missing.
        return (config == null || config.upload == null) ? new ConfigUpload().init(accountMode) : config.upload;
    }
}
