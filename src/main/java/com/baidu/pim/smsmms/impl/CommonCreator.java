/*
 * Creates an instance of a class through its no-argument constructor and returns null when
 * reflection fails. Loading this class also registers ConfigImpl as the IConfig implementation
 * with the service locator.
 */
package com.baidu.pim.smsmms.impl;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.cfg.IConfig;

/**
 * 默认相应类创建器
 * 
 * @param <T>
 *            创建器
 */
public final class CommonCreator<T> {

    static {
        ServiceLocator.getInstance().register(IConfig.class, ConfigImpl.class, true);
    }

    /**
     * new对象
     * 
     * @param cls
     *            类
     * @return 实例，失败时为 null
     */
    public T newInstance(final Class<T> cls) {
        T instance = null;
        try {
            // Class.newInstance passes on exceptions thrown by the constructor itself; only the
            // two reflection errors are caught here.
            instance = cls.newInstance();
        } catch (InstantiationException e) {
            Logger.logThrowable(e);
        } catch (IllegalAccessException e) {
            Logger.logThrowable(e);
        }
        return instance;
    }

}
