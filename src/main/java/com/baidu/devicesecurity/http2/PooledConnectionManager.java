/*
 * Thread-safe connection pool that makes sure the idle reaper is running before it hands out each
 * connection.
 */
package com.baidu.devicesecurity.http2;

import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

class PooledConnectionManager extends ThreadSafeClientConnManager {

    public PooledConnectionManager(HttpParams params, SchemeRegistry schemeRegistry) {
        super(params, schemeRegistry);
    }

    @Override
    public ClientConnectionRequest requestConnection(HttpRoute route, Object state) {
        // Closes connections idle longer than 25 seconds, checking every 30 seconds.
        IdleConnectionReaper.ensureStarted(this, 25, 30);
        return super.requestConnection(route, state);
    }
}
