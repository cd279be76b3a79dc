/*
 * Base for the per-feature config factories. create first picks one ConfigAccountPrivileges from a
 * ConfigPrivileges by user level. It then passes that set, with the same level, to the subclass's
 * choosePrivilege, which returns either the matching field of that set or a default built for the
 * level. The class keeps no fields, so each call stands alone.
 */
package com.baidu.netdisA.account.model;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 使用模板方法设计模式,由子类创建ConfigXxx。
 * <br/>{@link #createPrivileges(ConfigPrivileges, int)}按用户级别选出对应的ConfigAccountPrivileges（缺少时退回非会员的），都没有时为null；
 * <br/>{@link #choosePrivilege(ConfigAccountPrivileges, int)}由子类从中取出对应的ConfigXxx。
 */
/*package*/abstract class AbstractPrivilegeCreator<T> implements ICreatePrivilegeFromConfig {
    @Nullable
    private ConfigAccountPrivileges createPrivileges(@Nullable ConfigPrivileges configPrivileges, @IntRange(from = 0, to = 2) int level) {
        ConfigAccountPrivileges privileges = null;
        if (null != configPrivileges) {
            // Level 1 takes mVipPrivilege and level 2 takes mSVipPrivilege. If that field is null,
            // or the level is 0 or any other value, mNotVipPrivilege is used instead; for example,
            // level 2 with no SVIP entry gets the non-member set.
            if (1 == level && null != configPrivileges.mVipPrivilege) {
                privileges = configPrivileges.mVipPrivilege;
            } else if (2 == level && null != configPrivileges.mSVipPrivilege) {
                privileges = configPrivileges.mSVipPrivilege;
            } else if (null != configPrivileges.mNotVipPrivilege) {
                privileges = configPrivileges.mNotVipPrivilege;
            }
        }
        return privileges;
    }

    /**
     * 从按用户级别选出的权限对象中取出对应的配置。
     *
     * @param configAccountPrivileges 选出的权限对象，可能为null
     * @param userType 用户级别
     * @return 对应的配置
     */
    @NonNull
    protected abstract T choosePrivilege(@Nullable ConfigAccountPrivileges configAccountPrivileges, @IntRange(from = 0, to = 2) int userType);

    @Override
    @Nullable
    public T create(@Nullable ConfigPrivileges configPrivileges, @IntRange(from = 0, to = 2) int level) {
        return choosePrivilege(createPrivileges(configPrivileges, level), level);
    }
}
