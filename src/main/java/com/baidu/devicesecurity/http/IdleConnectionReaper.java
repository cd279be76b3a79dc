package com.baidu.devicesecurity.http;

import java.util.concurrent.TimeUnit;

/**
 * This class periodically removes connections that have been returned to the
 * connection pool and have been idle for a specific time.
 *
 */
class IdleConnectionReaper extends Thread {

    /**
     * There is at most one reaper per process, guarded by the class lock. Until it stops, only the
     * manager it was started with is reaped.
     */
    private static IdleConnectionReaper instance = null;

    private final IdleReapingConnManager connManager;
    private final int idleTimeout;
    private final int waitSeconds; //loop for every 30 second.

    public IdleConnectionReaper(
            IdleReapingConnManager connectionManager, int idleTimeout, int waitSeconds) {
        connManager = connectionManager;
        this.idleTimeout = idleTimeout;
        this.waitSeconds = waitSeconds;
    }

    /**
     * Create a new reaper and starts it in a background thread.
     */
    public synchronized static void ensureStarted(IdleReapingConnManager connectionManager, int idleTimeoutSeconds, int waitSeconds) {
        if (instance == null) {
            instance = new IdleConnectionReaper(connectionManager, idleTimeoutSeconds, waitSeconds);
            instance.start();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                synchronized (this) {
                    // Waiting on its own monitor works as an interruptible sleep of waitSeconds.
                    wait(waitSeconds * 1000);
                }
                connManager.closeExpiredConnections();
                connManager.closeIdleConnections(idleTimeout,
                        TimeUnit.SECONDS);

                // This uses the same lock as ensureStarted. A concurrent request either finds this
                // reaper still registered or starts a new one after this one has cleared itself.
                synchronized (IdleConnectionReaper.class) {
                    if (connManager.getConnectionsInPool() == 0) {
                        // Ensure we only remove ourself if we're not doing any
                        // more work.
                        instance = null;
                        return;
                    }
                }
            }
        } catch (InterruptedException ex) {
            // An interrupt also unregisters the reaper, so the next request starts a fresh one.
            instance = null;
        }
    }
}
