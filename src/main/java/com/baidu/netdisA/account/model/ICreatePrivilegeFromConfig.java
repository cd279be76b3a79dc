package com.baidu.netdisA.account.model;

import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

/**
 * <p>
 * 根据会员等级创建相应的权限对象。
 *
 */

/*package*/ interface ICreatePrivilegeFromConfig<T> {

    /**
     * <p>
     * 根据权限会员类型创建配置对象
     *
     * @param config 被选择的配置权限,任何的config参数都有可能为null
     * @param level  权限级别，取值 0 到 2
     * @return 如果config或者config的某个必须的项不存在，则应返回一个该权限的默认值
     */
    @Nullable
    T create(@Nullable ConfigPrivileges config, @IntRange(from = 0, to = 2) int level);
}
