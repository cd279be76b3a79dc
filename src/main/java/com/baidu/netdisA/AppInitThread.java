package com.baidu.netdisA;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * Runs the application's background setup off the main thread, then hands the delayed setup to
 * the main thread DELAY milliseconds later.
 */
class AppInitThread extends Thread {
    static final long DELAY = 3000L;

    private final BaseApplication app;

    AppInitThread(BaseApplication app) {
        super("AppInitThread");
        this.app = app;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        app.initBackground();
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedInit(app), DELAY);
    }

    private static class DelayedInit implements Runnable {
        private final BaseApplication app;

        DelayedInit(BaseApplication app) {
            this.app = app;
        }

        @Override
        public void run() {
            app.initDelayed();
        }
    }
}
