/*
 * Wraps the local socket lock under one fixed name, shared by every process that uses this module.
 * When the class loads, it registers LocalLockImpl as the ILocalLock implementation, so the
 * constructor can fetch it from the service locator.
 */
package com.baidu.pim.smsmms.lock.impl;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.lock.ILocalLock;
import com.baidu.pim.smsmms.lock.IMutexLock;

/**
 * 互斥实现
 */
public class MutexLockImpl implements IMutexLock {
    private ILocalLock mLocalLock = null;
    static {
        ServiceLocator.getInstance().register(ILocalLock.class, LocalLockImpl.class, true);
    }

    /**
     * 构造
     */
    public MutexLockImpl() {
        mLocalLock = ServiceLocator.getInstance().get(ILocalLock.class);
    }

    public void clear() {
        mLocalLock = null;
    }

    @Override
    public int getLock() {
        // getLock returns 0 when the bind on this name succeeded and 1 when it failed, for example
        // while another process holds the name.
        final String key = "com.baidu.xcloud.sdk.pim.smsmms.lock";
        // true 表示获取锁失败
        return mLocalLock.getLocalLock(key) ? 1 : 0;
    }

    @Override
    public void releaseLocalLock() {
        mLocalLock.releaseLocalLock();
    }

}
