/*
 * Caps pooled connections at six for every route, whatever route is given.
 */
package com.baidu.devicesecurity.http2;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

class ConnectionsPerRoute implements ConnPerRoute {

    public int getMaxForRoute(HttpRoute route) {
        return 6;
    }
}
