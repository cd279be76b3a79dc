// Stand-in for the map SDK (com.baidu.mapapi), which no registry serves: no map tiles; a Web-Mercator view
// that places markers, projects points and reports status changes.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static volatile Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }
}
