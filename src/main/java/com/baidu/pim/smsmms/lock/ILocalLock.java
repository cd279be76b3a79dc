package com.baidu.pim.smsmms.lock;

/**
 * A lock held across processes under a name.
 */
public interface ILocalLock {

    /**
     * @return true when another holder has the lock, false when it was taken now
     */
    boolean getLocalLock(String key);

    void releaseLocalLock();
}
