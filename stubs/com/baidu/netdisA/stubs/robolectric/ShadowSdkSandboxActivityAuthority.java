// Stands in for the phone's answer to Android 15's SDK-sandbox check on an in-process activity start (Robolectric has no system context for it).
package com.baidu.netdisA.stubs.robolectric;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers for Android 15's check whether an activity started in-process (through
 * ActivityThread.startActivityNow, as LocalActivityManager starts the tabs of an ActivityGroup)
 * belongs to an SDK sandbox. The framework asks the system context's package manager for the
 * sandbox package; under Robolectric the activity thread has no system context and its package
 * service cannot name a sandbox package, so only the sandbox action itself counts. Named in
 * robolectric.properties.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return intent != null
                && "android.app.sdksandbox.action.START_SANDBOXED_ACTIVITY".equals(intent.getAction());
    }
}
