package com.baidu.netdisA.kernel.service;

import android.content.ServiceConnection;

/**
 * A connection to the app's service that is handed the service's manager of type T once bound.
 */
public interface IOperation<T> extends ServiceConnection {
    void registerListener(T service);
}
