// Stand-in for the player SDK's licence server, which can't be had here. It answers as a licence
// server that always refuses: no kind of source is authorized, whatever keys CyberPlayer.setBAEKey
// was given, so the player's own refusal path runs (CyberPlayer stops the core instead of starting it).
package com.baidu.cyberplayer.utils;

import android.content.Context;

/**
 * Licence of the player SDK for each kind of source ("01" file or http, "02" m3u8, "03" rmvb,
 * "06" p2p).
 */
public class AuthManager {
    private static AuthManager instance;

    private AuthManager(Context context) {
    }

    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager(context);
        }
        return instance;
    }

    public static void setKeys(String ak, String sk) {
    }

    public void init() {
    }

    public boolean isAuthorized(String type) {
        return false;
    }
}
