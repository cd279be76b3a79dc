// Stand-in for the player SDK's DLNA provider (com.baidu.cyberplayer.dlna), which no registry serves: a
// DLNA controller over the UPnP stand-in (org.cybergarage), so the renderers a run starts are listed and driven.
package com.baidu.cyberplayer.dlna;

import android.content.Context;

public class DLNAProviderFactory {
    private static IDLNAServiceProvider instance;

    public static synchronized IDLNAServiceProvider getProviderInstance(Context context) {
        if (instance == null) {
            instance = new DLNAServiceProvider();
        }
        return instance;
    }
}
