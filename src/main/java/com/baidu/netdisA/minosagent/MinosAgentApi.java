/*
 * Static wrappers over the native entry points: each turns enum arguments into their native ints
 * and the returned int into a MinosStatus through fromValue, which throws IllegalArgumentException
 * for an int no constant holds.
 */
package com.baidu.netdisA.minosagent;

public class MinosAgentApi implements MinosAgentConstants
{
    public static MinosStatus log(LogClass class_name, String hi0, String hi1, String hi2)
    {
        return MinosStatus.fromValue(MinosAgentJNI.minosAgentLog(class_name.swigValue(), hi0, hi1, hi2));
    }
    public static MinosStatus setLogContentCallback(LogContentCallback logFunc)
    {
        // Passing null sends pointer 0; CleanTask uses this to unregister the callback.
        return MinosStatus.fromValue(MinosAgentJNI.minosAgentInternalLoggerSetLogContentCallback(LogContentCallback.getCPtr(logFunc), logFunc));
    }
    public static MinosStatus setPrintConfig(LogDevice device, String output_config)
    {
        return MinosStatus.fromValue(MinosAgentJNI.minosAgentBuildInDevSetPrintConfig(device.getValue(), output_config));
    }
    public static MinosStatus setCommonConfig(String commomField)
    {
        return MinosStatus.fromValue(MinosAgentJNI.minosAgentGlobalSetCommonConfig(commomField));
    }
    /**
     * initConfig passes the device config JSON, the device id digest and an empty second array,
     * and stops unless this returns OK, before any device setter runs.
     */
    public static MinosStatus init(String global_config, byte[] global_keyA, byte[] global_keyB)
    {
        return MinosStatus.fromValue(MinosAgentJNI.minosAgentGlobalInit(global_config, global_keyA, global_keyB));
    }
    public static String getVersion()
    {
        return MinosAgentJNI.minosAgentVersion();
    }
    public static MinosStatus setCacheConfig(LogDevice device, String cache_config)
    {
        return MinosStatus.fromValue(MinosAgentJNI.minosAgentBuildInDevSetCacheConfig(device.getValue(), cache_config));
    }
    /**
     * MinosAgentImpl returns this from getLogId, and LogTask uses it when no id was given.
     */
    public static String randomLogId()
    {
        return MinosAgentJNI.minosAgentRandomLogid();
    }
    public static MinosStatus cleanup()
    {
        return MinosStatus.fromValue(MinosAgentJNI.minosAgentGlobalCleanup());
    }
    public static MinosStatus setUploadConfig(LogDevice device, String upload_config)
    {
        return MinosStatus.fromValue(MinosAgentJNI.minosAgentBuildInDevSetUploadConfig(device.getValue(), upload_config));
    }
}
