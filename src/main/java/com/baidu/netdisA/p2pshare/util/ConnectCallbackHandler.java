/*
 * Acts as the invocation handler behind the reflective Wi-Fi connect listeners that
 * HotSpotUtils.connect builds. It holds the utility and the caller's callback and returns null for
 * every proxied call, whatever the method name.
 */
package com.baidu.netdisA.p2pshare.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

final class ConnectCallbackHandler implements InvocationHandler {

    final HotSpotUtils utils;
    private HotSpotUtils.HotSpotConnectState state;

    public ConnectCallbackHandler(HotSpotUtils utils, HotSpotUtils.HotSpotConnectState state) {
        this.utils = utils;
        this.state =state;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if ("onSuccess".equals(method.getName())) {
        } else if ("onFailure".equals(method.getName())) {
            new StringBuilder("onFailure").append(Arrays.toString(args));
        }
        return null;
    }
}
