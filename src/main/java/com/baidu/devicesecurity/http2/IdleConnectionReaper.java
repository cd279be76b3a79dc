/*
 * Runs a background thread that regularly closes expired and idle pooled connections, and stops
 * once the pool is empty. A static instance field, checked and set under the class lock, keeps a
 * second reaper from starting while one is registered. Once the reaper clears the field and exits,
 * the next ensureStarted call starts a new one.
 */
package com.baidu.devicesecurity.http2;

import java.util.concurrent.TimeUnit;

class IdleConnectionReaper extends Thread {

    private static IdleConnectionReaper instance = null;
    private final PooledConnectionManager manager;
    private final int maxIdleSeconds;
    private final int checkIntervalSeconds;

    public IdleConnectionReaper(PooledConnectionManager cm, int maxIdle, int checkInterval) {
        manager = cm;
        maxIdleSeconds = maxIdle;
        checkIntervalSeconds = checkInterval;
    }

    /**
     * Later calls with other arguments are ignored while a reaper is registered.
     */
    public static synchronized void ensureStarted(PooledConnectionManager cm, int maxIdle, int checkInterval) {
        if (instance == null) {
            instance = new IdleConnectionReaper(cm, maxIdle, checkInterval);
            instance.start();
        }
    }

    @Override
    public void run() {
        try {
            do {
                synchronized (this) {
                    // The interval is in seconds, so with 30 each round waits 30000 ms.
                    wait(1000 * checkIntervalSeconds);
                }

                manager.closeExpiredConnections();
                manager.closeIdleConnections(maxIdleSeconds, TimeUnit.SECONDS);

                // Same lock as ensureStarted(), so the reaper is not cleared while a new one is being requested
                synchronized (IdleConnectionReaper.class) {
                    if (manager.getConnectionsInPool() == 0) {
                        instance = null;
                        return;
                    }
                }
            } while (true);
        } catch (InterruptedException e) {
            instance = null;
        }
    }
}
