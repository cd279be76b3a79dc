// Stand-in for the location SDK (com.baidu.location), which no registry serves: answers from the
// platform LocationManager's last known fix (no location server).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
