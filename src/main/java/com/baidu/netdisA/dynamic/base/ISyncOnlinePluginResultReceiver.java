/*
 * Turns the raw result of an online plugin sync into the simple type/code pair that subclasses
 * receive through onFinish. It extends a weak-reference result receiver bound to a
 * DynamicPluginManager, so onResult gets that manager as an argument.
 */
package com.baidu.netdisA.dynamic.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.baidu.netdisA.dynamic.DynamicPluginManager;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * 在线插件检测结果回调。
 */

public abstract class ISyncOnlinePluginResultReceiver extends WeakRefResultReceiver<DynamicPluginManager> {
    protected ISyncOnlinePluginResultReceiver(DynamicPluginManager object, Handler handler) {
        super(object, handler);
    }

    @Override
    protected void onResult(@NonNull DynamicPluginManager manager, int resultCode, Bundle bundle) {
        // Result code 1 is success and gives onFinish(0, 0). Any other code is failure 1 with code
        // 1001, or with 1002 when the bundle carries the database-error extra.
        if (resultCode == 1) {
            onFinish(0, 0);
        } else {
            int code = 1001;
            if (bundle != null && bundle.containsKey("com.baidu.netdisA.dynamic.extras.ERROR_DB")) {
                code = 1002;
            }
            onFinish(1, code);
            
        }
    }

    /**
     * 在线插件同步信息回调。
     * 
     * @param type  结果类型。
     * @param code  错误码。
     */
    @UiThread
    public abstract void onFinish(int type, int code);
}
