/*
 * Binder that other apps call to register a callback. It decodes and checks the params through
 * OpenService, then stores the callback in the shared map unless one is already stored for equal
 * params.
 */
package com.baidu.netdisA.open.service;

import android.text.TextUtils;

import com.baidu.netdisA.open.ICallback;
import com.baidu.netdisA.open.NetdiskManagerStub;

class ServiceBinder extends NetdiskManagerStub {

    final OpenService service;

    ServiceBinder(OpenService owner) {
        service = owner;
    }

    @Override
    public void registerCallback(ICallback callback, String params) {
        if (callback == null || TextUtils.isEmpty(params)) {
            return;
        }

        new StringBuilder("mBinder:").append(this);
        CallbackParams p = service.parseParams(params);
        if (!service.isAllowed(p)) {
            return;
        }

        new StringBuilder("params:").append(p);
        // 相同参数只保留第一个回调
        synchronized (service.callbacks) {
            // Checking and putting under the map lock makes the first registration win; a later
            // callback with equal params is ignored rather than replacing it.
            if (!service.callbacks.containsKey(p)) {
                service.callbacks.put(p, callback);
            }
        }
    }
}
