// Stand-in for the device the app runs on, as a run on this machine starts it: the replacement server first, then the app.
package com.baidu.netdisA.stubs.server;

import android.content.Context;

import com.baidu.netdisA.NetDiskApplication;

import java.io.File;
import java.io.IOException;

/**
 * The application of a Robolectric run (robolectric.properties names it): before
 * NetDiskApplication's onCreate, the replacement server starts and the app's hosts point at it.
 * Its state is in memory, fresh for each application, unless the system property
 * replacement.server.data names a data folder that keeps it.
 */
public class LocalRunApplication extends NetDiskApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String data = System.getProperty("replacement.server.data");
        try {
            ReplacementServer.start(data == null ? null : new File(data));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
