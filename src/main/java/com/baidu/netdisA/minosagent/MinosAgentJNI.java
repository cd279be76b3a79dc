/*
 * Declares the native entry points used by MinosAgentApi, LogContentCallback and the constant
 * classes. Most return int status codes that callers convert with MinosStatus.fromValue, and the
 * _get methods supply the values held in static final fields of LogClass, LogDevice, MinosStatus
 * and MinosAgentConstants.
 */
package com.baidu.netdisA.minosagent;

public class MinosAgentJNI
{
    public final static native int minosAgentBuildInDevSetPrintConfig(int _0, String _1);
    public final static native int minosAgentBuildInDevSetUploadConfig(int _0, String _1);
    public final static native int minosAgentBuildInDevSetCacheConfig(int _0, String _1);
    public final static native int minosAgentGlobalSetCommonConfig(String _0);
    public final static native String minosAgentVersion();
    public final static native int minosAgentGlobalInit(String _0, byte[] _1, byte[] _2);
    public final static native int minosAgentGlobalCleanup();
    public final static native int minosAgentInternalLoggerSetLogContentCallback(long _0, LogContentCallback _1);
    public final static native int minosAgentLog(int _0, String _1, String _2, String _3);
    public final static native String minosAgentRandomLogid();
    public final static native String CLIENT_RUNNING_LOG_SEPERATOR_get();
    public final static native String CLIENT_RUNNING_TAG_PREFIX_get();
    public final static native int LOGDEV_INTERNAL_LOGGER_get();
    public final static native int LOGDEV_CLIENT_RUNNING_get();
    public final static native int MINOS_OK_get();
    public final static native int LOG_CLASS_MIN_get();
    public final static native int LOG_CLASS_DEBUG_get();
    public final static native int LOG_CLASS_INFO_get();
    public final static native int LOG_CLASS_WARNING_get();
    public final static native int LOG_CLASS_ERROR_get();
    public final static native int LOG_CLASS_CRITICAL_get();
    public final static native int LOG_CLASS_MAX_get();
    public final static native int LogContentCallback_callback(long cPtr, LogContentCallback jarg1_, int _0, String _1, String _2, String _3);
    public final static native int LogContentCallback_callbackSwigExplicitLogContentCallback(long cPtr, LogContentCallback jarg1_, int _0, String _1, String _2, String _3);
    /**
     * new_, delete_, director_connect and change_ownership together manage the native callback
     * object that a LogContentCallback owns or shares.
     */
    public final static native long new_LogContentCallback();
    public final static native void delete_LogContentCallback(long jarg1);
    public final static native void LogContentCallback_director_connect(LogContentCallback obj, long cptr, boolean mem_own, boolean weak_global);
    public final static native void LogContentCallback_change_ownership(LogContentCallback obj, long cptr, boolean take_or_release);
    /**
     * Converts the native level int with LogClass.swigToEnum, which throws
     * IllegalArgumentException for a value no constant holds, then calls the Java object's
     * callback, so a subclass override such as DefaultLogContentCallback runs.
     */
    public static int SwigDirector_LogContentCallback_callback(LogContentCallback self, int class_name, String tag_name, String hi, String logid) {
        return self.callback(LogClass.swigToEnum(class_name), tag_name, hi, logid);
    }

    static {
        // Runs when the class is first initialized; the native library must already be loaded, or
        // the call fails with an UnsatisfiedLinkError, a LinkageError that InitTask catches.
        swig_module_init();
    }
    private final static native void swig_module_init();
}
