/*
 * Works as a lock across processes by binding a local socket to a named address. Only one socket
 * can hold a name at a time, so a second bind fails until the holder closes its socket.
 * getLocalLock returns false when the bind succeeded and true when it failed or the key was null.
 * On failure the half-made socket is closed again.
 */
package com.baidu.pim.smsmms.lock.impl;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.lock.ILocalLock;

/**
 * 进程间锁
 */
public class LocalLockImpl implements ILocalLock {
    @Override
    public void releaseLocalLock() {
        if (mLocalSocket != null) {
            try {
                mLocalSocket.close();
                mLocalSocket = null;
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }

    private LocalSocket mLocalSocket;

    /**
     * TAG
     */
    private static final String TAG = "LocalLockImpl";

    @Override
    public boolean getLocalLock(final String key) {
        boolean result = true;
        if (key != null) {
            try {
                mLocalSocket = new LocalSocket();
                mLocalSocket.bind(new LocalSocketAddress(key));
                result = false;
            } catch (Exception e) {
                Logger.logThrowable(e);
                releaseLocalLock();
            }
        }

        return result;
    }

}
