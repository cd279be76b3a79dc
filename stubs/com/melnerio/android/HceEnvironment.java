// Stand-in for the HCE wallet push SDK's environment (com.melnerio.android), which no registry serves:
// tells where the SDK's native libraries would be (the app's native library folder).
package com.melnerio.android;

import android.content.Context;

public class HceEnvironment {
    private static final HceEnvironment INSTANCE = new HceEnvironment();
    private volatile String libraryDir;

    public static HceEnvironment getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        libraryDir = context.getApplicationInfo().nativeLibraryDir;
    }

    public String getLibraryDir() {
        return libraryDir;
    }
}
