/*
 * Compares the caller's looper with the main looper; a thread without a looper gets false.
 */
package com.baidu.idl.thread;

import android.os.Looper;

public class MainThreadChecker {
    /*
     * 是否是在主线程执行 
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
