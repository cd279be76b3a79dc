// Stand-in for the map SDK (com.baidu.mapapi), which no registry serves: no map tiles; a Web-Mercator view
// that places markers, projects points and reports status changes.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /** There are no map tiles or key checks here, so there is nothing to set up. */
    public static void initialize(Context context) {
    }
}
