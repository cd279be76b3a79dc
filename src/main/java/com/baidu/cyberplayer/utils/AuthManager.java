package com.baidu.cyberplayer.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Licence of the player SDK. The access key and secret set through CyberPlayer.setBAEKey are the
 * licence; without both, no kind of source ("01" file or http, "02" m3u8, "03" rmvb, "06" p2p)
 * is authorized and CyberPlayer stops the core instead of starting it.
 */
public class AuthManager {
    private static String accessKey = null;
    private static String secretKey = null;
    private static AuthManager instance;
    private final Context context;
    private boolean initialized = false;

    private AuthManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager(context);
        }
        return instance;
    }

    public static void setKeys(String ak, String sk) {
        accessKey = ak;
        secretKey = sk;
    }

    public void init() {
        initialized = true;
    }

    public boolean isAuthorized(String type) {
        return initialized && !TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(secretKey)
                && !TextUtils.isEmpty(type);
    }
}
