package com.baidu.netdisA.backup.pim;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.netdisA.BaseApplication;

/**
 * The application names its service at start; these tests run without the application class, so
 * they name this idle one, whose start requests Robolectric only records.
 */
public class AppServiceForTests extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Names the idle service as the application's. */
    static void install() {
        Naming.name();
    }

    private abstract static class Naming extends BaseApplication {
        static void name() {
            setServiceClass(AppServiceForTests.class);
        }
    }
}
