/*
 * Once a server Date header has been read, current time is elapsedRealtime plus a stored offset.
 * This is not moved by later changes to the device wall clock. Until then, the plain system time
 * is returned.
 */
package com.baidu.netdisA.kernel.util;

import android.os.SystemClock;
import android.util.Log;

import java.net.HttpURLConnection;

/**
 * 根据服务器时间进行时间同步，获取修正过的当前系统时间
 *
 */
public class ServerTimeSync {
    /**
     * Server time minus elapsedRealtime at the moment of sync. It is read only after synced
     * becomes true. For example, server time 1,000,000 with elapsed 400 gives an offset of
     * 999,600, so at elapsed 1,400 the time is 1,001,000.
     */
    private static long offset = -1;
    private static volatile boolean synced = false;

    public static long getCurrentTime() {
        if (synced) {
            return SystemClock.elapsedRealtime() + offset;
        }

        return System.currentTimeMillis();
    }

    /**
     * Synchronized so only one caller computes the offset. After a successful sync, every later
     * call does nothing.
     */
    public synchronized static void syncServerTime(HttpURLConnection connection) {
        if (!synced) {
            long serverTime = parseServerDate(connection);
            if (serverTime <= 0) {
                // 未取到server时间时保持未同步状态，下一次再尝试
                synced = false;
                return;
            }
            Log.i("RealTimeUtils", "Server 时间和本地时间差值为：" + (serverTime - System.currentTimeMillis()));
            offset = serverTime - SystemClock.elapsedRealtime();
            synced = true;
        }
    }

    private static long parseServerDate(HttpURLConnection connection) {
        // A missing header yields 0 and a null connection yields -1; both keep the state unsynced.
        return connection != null ? connection.getHeaderFieldDate("Date", 0L) : -1;
    }
}
