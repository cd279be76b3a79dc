// Stand-in for the plug-in host SDK (com.baidu.android.gporter), which no registry serves: it keeps a
// register of installed plug-in APKs, but has no engine to load and run their code.
package com.baidu.android.gporter.api;

import android.content.Context;
import android.content.Intent;

public class TargetActivator {
    /** There is no plug-in engine here, so no plug-in can be loaded and run. */
    public static void loadTargetAndRun(Context context, Intent intent, ILoadingViewCreator creator) {
        throw new IllegalStateException("no plug-in engine on this device");
    }

    public static boolean isTargetLoaded(String packageName) {
        return false;
    }

    public static void unLoadTarget(String packageName) {
    }
}
