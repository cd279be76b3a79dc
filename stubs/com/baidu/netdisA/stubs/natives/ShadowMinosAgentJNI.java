// Stand-in for the minos log agent's native library (libjni_minosagent, MinosAgentJNI): accepts its calls and keeps nothing.
package com.baidu.netdisA.stubs.natives;

import com.baidu.netdisA.minosagent.LogContentCallback;
import com.baidu.netdisA.minosagent.MinosAgentJNI;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Every configuration, log and clean-up call answers OK (0), Robolectric's answer for a native
 * method of an instrumented class that no shadow names (swig_module_init included); the log classes
 * are numbered 1 to 7 and the devices 0 and 1; no log is stored or uploaded. Named in
 * robolectric.properties with MinosAgentJNI and InitTask (its library load) instrumented.
 */
@Implements(MinosAgentJNI.class)
public class ShadowMinosAgentJNI {

    private static final AtomicLong callbacks = new AtomicLong();

    @Implementation
    protected static String minosAgentVersion() {
        return "0.0.0.0";
    }

    @Implementation
    protected static String minosAgentRandomLogid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Implementation
    protected static String CLIENT_RUNNING_LOG_SEPERATOR_get() {
        return "\t";
    }

    @Implementation
    protected static String CLIENT_RUNNING_TAG_PREFIX_get() {
        return "client_running_";
    }

    @Implementation
    protected static int LOGDEV_CLIENT_RUNNING_get() {
        return 1;
    }

    @Implementation
    protected static int LOG_CLASS_MIN_get() {
        return 1;
    }

    @Implementation
    protected static int LOG_CLASS_DEBUG_get() {
        return 2;
    }

    @Implementation
    protected static int LOG_CLASS_INFO_get() {
        return 3;
    }

    @Implementation
    protected static int LOG_CLASS_WARNING_get() {
        return 4;
    }

    @Implementation
    protected static int LOG_CLASS_ERROR_get() {
        return 5;
    }

    @Implementation
    protected static int LOG_CLASS_CRITICAL_get() {
        return 6;
    }

    @Implementation
    protected static int LOG_CLASS_MAX_get() {
        return 7;
    }

    @Implementation
    protected static long new_LogContentCallback() {
        return callbacks.incrementAndGet();
    }
}
