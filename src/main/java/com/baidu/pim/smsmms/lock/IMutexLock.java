package com.baidu.pim.smsmms.lock;

/**
 * Keeps two message tasks, in this app or another, from running at once.
 */
public interface IMutexLock {

    /**
     * @return 1 when another task holds the lock, 0 when this one took it
     */
    int getLock();

    void releaseLocalLock();
}
