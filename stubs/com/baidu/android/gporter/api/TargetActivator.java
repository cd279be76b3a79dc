// Stand-in for the plug-in host SDK (com.baidu.android.gporter), which no registry serves: it keeps a
// register of installed plug-in APKs, but has no engine to load and run their code.
package com.baidu.android.gporter.api;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.gporter.pm.GPTPackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TargetActivator {
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Starts the installed plug-in the intent names (its component's package, else the intent's
     * package): the host would load its code and run the intent in it; with no engine here the
     * target is only recorded as loaded, and none of its code runs. A plug-in not in the register
     * can't be started.
     */
    public static void loadTargetAndRun(Context context, Intent intent, ILoadingViewCreator creator) {
        String packageName = intent.getComponent() != null ? intent.getComponent().getPackageName()
                : intent.getPackage();
        if (!GPTPackageManager.getInstance(context).isPackageInstalled(packageName)) {
            throw new IllegalStateException("plug-in " + packageName + " is not installed");
        }
        loaded.add(packageName);
    }

    public static boolean isTargetLoaded(String packageName) {
        return loaded.contains(packageName);
    }

    public static void unLoadTarget(String packageName) {
        loaded.remove(packageName);
    }
}
