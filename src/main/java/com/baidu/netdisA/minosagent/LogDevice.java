/*
 * Log device identifiers whose integers come from the native library; MinosAgentApi passes
 * getValue to each per-device setter.
 */
package com.baidu.netdisA.minosagent;

public final class LogDevice
{
    /**
     * Reading either constant calls a native getter, so the library must already be loaded.
     */
    public final static LogDevice INTERNAL_LOGGER = new LogDevice("LOGDEV_INTERNAL_LOGGER", 
            MinosAgentJNI.LOGDEV_INTERNAL_LOGGER_get());
    public final static LogDevice CLIENT_RUNNING = new LogDevice("LOGDEV_CLIENT_RUNNING",
            MinosAgentJNI.LOGDEV_CLIENT_RUNNING_get());
    public final int getValue()
    {
        return value;
    }
    public String toString()
    {
        return name;
    }
    private LogDevice(String name, int value)
    {
        this.name = name;
        this.value = value;
        nextValue = value + 1;
    }
    private static LogDevice[] VALUES = {
        INTERNAL_LOGGER,
        CLIENT_RUNNING
    };
    private static int nextValue = 0;
    private final int value;
    private final String name;
}
