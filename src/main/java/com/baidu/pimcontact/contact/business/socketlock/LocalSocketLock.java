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

    /** Names held in this process where local sockets cannot be made. */
    private static final java.util.Set<String> sHeldInProcess = new java.util.HashSet<String>();

    private boolean mHeldInProcess;

    public LocalSocketLock(String name) {
        mName = name;
    }

    /**
     * @return false when another holder has the lock
     */
    public synchronized boolean lock() {
        if (mSocket != null || mHeldInProcess) {
            return true;
        }
        try {
            mSocket = new LocalServerSocket(mName);
            return true;
        } catch (IOException e) {
            String message = String.valueOf(e.getMessage());
            if (message.contains("EADDRINUSE") || message.contains("in use")) {
                BaiduLogUtil.w(TAG, "locked by another: " + message);
                return false;
            }
            // no local sockets here: the lock holds within this process only
            BaiduLogUtil.w(TAG, "local socket unavailable: " + message);
            synchronized (sHeldInProcess) {
                mHeldInProcess = sHeldInProcess.add(mName);
            }
            return mHeldInProcess;
        }
    }

    public synchronized void unlock() {
        if (mHeldInProcess) {
            synchronized (sHeldInProcess) {
                sHeldInProcess.remove(mName);
            }
            mHeldInProcess = false;
        }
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
