package com.baidu.netdisA;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.baidu.netdisA.kernel.AppBuildInfo;

/**
 * Base Application.
 */
public abstract class BaseApplication extends MultiDexApplication {

    /**
     * App context.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext = null;
    /**
     * Service class.
     */
    private static Class<? extends Service> serviceClass = null;
    /**
     * Scheduler manager.
     */
    protected SchedulerManager scheduler;

    public BaseApplication() {
        super();
        // appContext is assigned in the constructor, so it is set before attachBaseContext and
        // onCreate run. It stays null until an instance exists.
        appContext = this;
    }

    /**
     * Get application context.
     *
     * @return Application context.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Set service class.
     *
     * @param appService A appService class which extends Service.
     */
    protected static void setServiceClass(Class<? extends Service> appService) {
        serviceClass = appService;
    }

    /**
     * Get service class.
     *
     * @return A appService class.
     */
    public static Class<? extends Service> getServiceClass() {
        // Returns null until a subclass calls setServiceClass.
        return serviceClass;
    }

    /**
     * Get scheduler manager.
     *
     * @return The scheduler manager.
     */
    public SchedulerManager getScheduler() {
        return scheduler;
    }

    /**
     * Core initialization, run in onCreate of the main process.
     */
    protected abstract void initCore();

    /**
     * Background initialization.
     */
    protected abstract void initBackground();

    /**
     * Delayed initialization.
     */
    protected abstract void initDelayed();

    /**
     * @return If is in the main process, return true, otherwise false.
     */
    protected abstract boolean isMainProcess();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, because getPackageName on appContext needs the base
        // context to be attached.
        AppBuildInfo.packageName = appContext.getPackageName();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        if (isMainProcess()) {
            // initCore finishes on this thread before AppInitThread is started. Other processes
            // run neither step.
            initCore();
            new AppInitThread(this).start();
        }
    }
}
