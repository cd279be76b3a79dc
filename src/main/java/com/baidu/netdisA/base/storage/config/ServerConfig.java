package com.baidu.netdisA.base.storage.config;

/**
 * Switches the server hands the client; a switch the server never turned on stays off.
 */
public class ServerConfig {

    private static ServerConfig sInstance;

    public boolean switchEnabled;

    public static synchronized ServerConfig getInstance() {
        if (sInstance == null) {
            sInstance = new ServerConfig();
        }
        return sInstance;
    }
}
