/*
 * Builds the upload privilege object, which holds a single video flag. The object comes either
 * from a server-supplied privileges config or from defaults chosen by membership level 0 to 2.
 * Both static entry points hand off to the nested Factory. Its choosePrivilege returns the
 * config's upload entry when that entry exists, and otherwise returns a fresh instance filled in
 * by init.
 */
package com.baidu.netdisA.account.model;

import android.support.annotation.IntRange;

import com.baidu.netdisA.kernel.util.NoProguard;

/**
 * 上传
 */

public class ConfigUpload implements NoProguard {
    public boolean video;

    /**
     * <p>
     * 根据权限会员类型创建配置对象
     *
     * @param config 被选择的配置权限
     * @param level  权限级别，取值 0 到 2
     * @return 如果config为null，则直接返回默认值
     */
    public static ConfigUpload createFromConfig(ConfigPrivileges config, @IntRange(from = 0, to = 2) int level) {
        return new Factory().create(config, level);
    }

    /**
     * <p>
     * 根据权限会员类型创建配置对象
     *
     * @param level 权限级别，取值 0 到 2
     */
    public static ConfigUpload createFromDefaultValue(@IntRange(from = 0, to = 2) int level) {
        return new Factory().create(null, level);
    }

    /**
     * Levels 1 and 2 turn video on, while level 0 and any value outside 0 to 2 turn it off. It
     * returns this so the call can be chained onto the constructor.
     */
    final ConfigUpload init(int mode) {
        switch (mode) {
            case 0:
                video = false;
                break;
            case 1:
                video = true;
                break;
            case 2:
                video = true;
                break;
            default:
                video = false;
                break;
        }
        return this;
    }

    /**
     * 上传
     */

    static class Factory extends AbstractPrivilegeCreator<ConfigUpload> {
        @Override
        public ConfigUpload choosePrivilege(ConfigAccountPrivileges config, int accountMode) {
            // The default is used when either the whole config or only its upload entry is
            // missing, so a partly filled config still yields a non-null object.
            return (config == null || config.upload == null) ? new ConfigUpload().init(accountMode) : config.upload;
        }
    }
}
