/*
 * A ThreadSafeClientConnManager that, before each connection request reaches the parent pool,
 * makes sure the shared IdleConnectionReaper is running with a 25 second idle timeout and a 30
 * second check interval.
 */
package com.baidu.devicesecurity.http;

import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * this is used to close all idle connections after 25 seconds
 *
 */
class IdleReapingConnManager extends ThreadSafeClientConnManager {

    public IdleReapingConnManager(HttpParams params, SchemeRegistry schreg) {
        super(params, schreg);
    }

    @Override
    public ClientConnectionRequest requestConnection(HttpRoute route, Object state) {
        IdleConnectionReaper.ensureStarted(this, 25, 30); //max wait 30
        return super.requestConnection(route, state);
    }

}
