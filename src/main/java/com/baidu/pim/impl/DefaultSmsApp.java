/*
 * Uses reflection to read the system's default SMS package and to grant a package the write-SMS
 * app-op. setDefaultSmsApp first records the current default in a static field and then grants the
 * op to the requested package. setOriginalSmsApp grants the op back to that recorded package, so
 * it only acts after a default has been read as non-null. checkNeedSetDefaultSmsApp confines the
 * need to API 19 and 20.
 */
package com.baidu.pim.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.common.tool.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 作用： 实现设置和更改默认短信应用的功能.
 */
public class DefaultSmsApp {

    private static final String TAG = "DefaultSmsApp";

    private static final int ANDROID_L_VERSION = 21;
    private static final int KITKAT_VERSION = 19;

    /***
     * API 19之后用于权限请求，判断权限是否已经给予许可
     */
    private static final String APP_OPS_SERVICE = "appops";
    /***
     * 允许写短信权限操作
     */
    private static final int OP_WRITE_SMS = 15;
    /***
     * 重置到默认的mode为允许
     */
    private static final int MODE_ALLOWED = 0;
    
    private Context mContext;

    /**
     * Static, so the package read through one instance is seen by every instance.
     */
    private static String mDefaultSmsApp;

    public DefaultSmsApp(Context context) {
        mContext = context;
    }

    /**
     * Searches only methods declared by target's own class, not inherited ones. If a same-named
     * overload throws, the error is logged and the next one is tried. Returns null when none
     * succeeds.
     */
    private Object callMethod(Object target, String methodName, Object... args) {
        Method[] methods = target.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (methodName.equals(method.getName())) {
                // setAccessible lets hidden or non-public methods be called. Any invocation
                // failure, including an argument mismatch, falls through to the next method of the
                // same name.
                method.setAccessible(true);
                try {
                    return method.invoke(target, args);
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            }
        }
        return null;
    }

    private void getDefaultSmsApp() {
        try {
            // The class is reached by name and built through its declared no-argument constructor
            // because callMethod needs an object whose class it can search for declared methods.
            Class c = Class.forName("android.provider.Telephony$Sms");
            Constructor con = c.getDeclaredConstructor();
            con.setAccessible(true);
            Object sms = con.newInstance();
            //获取系统默认短信应用的包名
            mDefaultSmsApp = (String) callMethod(sms,"getDefaultSmsPackage", mContext);
            Logger.info(TAG, "default Sms app Name:" + mDefaultSmsApp);
        } catch (Exception e) {
            // A failure before callMethod leaves mDefaultSmsApp as it was, while a call that
            // callMethod could not complete stores null.
            Logger.logThrowable(e);
        } 
    }

    /***
     * 用来判断是否需要设置默认的短信应用；仅4.4（API 19）及以上、5.0（API 21）以前需要设置
     */
    public boolean checkNeedSetDefaultSmsApp() {
        if (Build.VERSION.SDK_INT >= KITKAT_VERSION && Build.VERSION.SDK_INT < ANDROID_L_VERSION) {
            return true;
        }
        return false;
    }

    /***
     * 设置默认短信应用
     */
    public void setDefaultSmsApp(String defaultSmsApp) {
        Logger.info(TAG, "package name is :" + defaultSmsApp);
        getDefaultSmsApp();
        // Nothing is changed when the requested package is null or is already the default.
        if (defaultSmsApp != null && !defaultSmsApp.equals(mDefaultSmsApp)) {
            setSmsPackage(defaultSmsApp);
        }
    }

    /***
     * 恢复默认短信应用
     */
    public void setOriginalSmsApp() {
        if (mDefaultSmsApp != null) {
            setSmsPackage(mDefaultSmsApp);
        }
    }

    /***
     * 更改写短信权限的mode
     * 
     * @param pkg
     */
    public void setSmsPackage(String pkg) {
        // A package that cannot be found falls back to uid 0, and the op is still checked and set
        // with that uid.
        int packageUid = 0;

        try {
            ApplicationInfo ai = mContext
                    .getPackageManager()
                    .getApplicationInfo(pkg, PackageManager.GET_ACTIVITIES);
            packageUid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logThrowable(e);
            packageUid = 0;
        }
        Object appOpsMgr = mContext.getSystemService(APP_OPS_SERVICE);
        Object opResult = callMethod(appOpsMgr,"checkOp", OP_WRITE_SMS, packageUid, pkg);
        // A null or non-Integer result, which is what callMethod gives when no checkOp overload
        // succeeded, leaves mode at -1. That value differs from MODE_ALLOWED and so forces setMode
        // below.
        int mode = -1;
        if (opResult instanceof Integer) {
            mode = ((Integer) opResult).intValue();
        } 
        // Writes MODE_ALLOWED only when the mode differs: a returned mode of 1 triggers setMode,
        // while 0 leaves the op untouched.
        if (mode != MODE_ALLOWED) {
            callMethod(appOpsMgr, "setMode", OP_WRITE_SMS, packageUid, pkg, MODE_ALLOWED);
        }

    }

}
