package com.baidu.pimcontact.contact.business.socketlock;

import android.net.LocalServerSocket;

import com.baidu.commoncontact.tool.BaiduLogUtil;

import java.io.IOException;

/**
 * A lock held across processes: whoever binds the named local socket holds it.
 */
public class LocalSocketLock {

    private static final String TAG = "LocalSocketLock";

    private final String mName;

    private LocalServerSocket mSocket;

    public LocalSocketLock(String name) {
        mName = name;
    }

    /**
     * @return false when another holder has the lock
     */
    public synchronized boolean lock() {
        if (mSocket != null) {
            return true;
        }
        try {
            mSocket = new LocalServerSocket(mName);
            return true;
        } catch (IOException e) {
            BaiduLogUtil.w(TAG, "locked by another: " + e.getMessage());
            return false;
        }
    }

    public synchronized void unlock() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                BaiduLogUtil.printException(e);
            }
            mSocket = null;
        }
    }
}
