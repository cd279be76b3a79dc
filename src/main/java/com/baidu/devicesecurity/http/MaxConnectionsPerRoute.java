/*
 * Gives every route the same cap of six pooled connections.
 */
package com.baidu.devicesecurity.http;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

class MaxConnectionsPerRoute implements ConnPerRoute {
    public int getMaxForRoute(HttpRoute unuesd) {
        return 6;
    }
}
