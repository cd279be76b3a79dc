/*
 * Builds the video playback privilege object: a Gson-mapped set of playback switches and a
 * percentage. The switches come from a server config or from per-level defaults. The static
 * creators delegate to the nested Factory. Its choosePrivilege prefers the config's videoPlay
 * entry and falls back to a new instance set up by init.
 */
package com.baidu.netdisA.account.model;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * 视频播放
 */

public class ConfigVideoPlay implements NoProguard {
    /**
     * Read from the JSON key percent_a and defaulting to 0. init never changes it, so default
     * objects always keep 0.
     */
    @SerializedName(value = "percent_a")
    public int clutterPercent = 0;
    /** byterange，默认不开通，svip开通 */
    @SerializedName(value = "byterange_enable")
    public boolean byterangeEnable;
    /** 平滑播放，只有普通用户可以 */
    @SerializedName(value = "smooth_p2p_play_enabled")
    public boolean smoothP2pPlayEnabled;
    /** 原画p2p播放 */
    @SerializedName(value = "original_p2p_play_enabled")
    public boolean originalP2pPlayEnabled;
    /** h265编码 */
    @SerializedName(value = "h265_enable")
    public boolean h265Enable;

    /**
     * <p>
     * 根据权限会员类型创建配置对象
     *
     * @param config 被选择的配置权限
     * @param level  权限级别，取值 0 到 2
     * @return 返回的对象不能为null
     */
    public static ConfigVideoPlay createFromConfig(ConfigPrivileges config, @IntRange(from = 0, to = 2) int level) {
        return new Factory().create(config, level);
    }

    /**
     * <p>
     * 根据权限会员类型创建配置对象
     *
     * @param level 权限级别，取值 0 到 2
     */
    public static ConfigVideoPlay createFromDefaultValue(@IntRange(from = 0, to = 2) int level) {
        return new Factory().create(null, level);
    }

    /**
     * Sets four switches per level. Level 0 enables only smooth P2P play, level 1 disables all
     * four, and level 2 enables only byterange. Any other value disables all four. h265Enable is
     * false in every branch.
     */
    final ConfigVideoPlay init(int mode) {
        switch (mode) {
            case 0:
                h265Enable = false;
                byterangeEnable = false;
                smoothP2pPlayEnabled = true;
                originalP2pPlayEnabled = false;
                break;
            case 1:
                h265Enable = false;
                byterangeEnable = false;
                smoothP2pPlayEnabled = false;
                originalP2pPlayEnabled = false;
                break;
            case 2:
                h265Enable = false;
                byterangeEnable = true;
                smoothP2pPlayEnabled = false;
                originalP2pPlayEnabled = false;
                break;
            default:
                h265Enable = false;
                byterangeEnable = false;
                smoothP2pPlayEnabled = false;
                originalP2pPlayEnabled = false;
                break;
        }
        return this;
    }

    /**
     * 视频播放
     */

    static class Factory extends AbstractPrivilegeCreator<ConfigVideoPlay> {

        @NonNull
        @Override
        public ConfigVideoPlay choosePrivilege(ConfigAccountPrivileges config, int accountMode) {
            // A config, or a config whose videoPlay entry is null, falls back to the level
            // defaults. This keeps the NonNull promise for those inputs.
            return (config == null || config.videoPlay == null) ? new ConfigVideoPlay().init(accountMode) : config.videoPlay;
        }
    }
}
