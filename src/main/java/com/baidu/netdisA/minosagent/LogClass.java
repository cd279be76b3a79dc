/*
 * Fixed set of log levels whose integers are read from the native library when this class is first
 * initialized, which therefore must happen only after the library is loaded. swigValue sends a
 * level to native calls, and swigToEnum maps a native int back to its constant.
 */
package com.baidu.netdisA.minosagent;

public final class LogClass
{
    public final static LogClass LOG_CLASS_MIN = new LogClass("LOG_CLASS_MIN", 
            MinosAgentJNI.LOG_CLASS_MIN_get());
    public final static LogClass LOG_CLASS_DEBUG = new LogClass("LOG_CLASS_DEBUG",
            MinosAgentJNI.LOG_CLASS_DEBUG_get());
    public final static LogClass LOG_CLASS_INFO = new LogClass("LOG_CLASS_INFO",
            MinosAgentJNI.LOG_CLASS_INFO_get());
    public final static LogClass LOG_CLASS_WARNING = new LogClass("LOG_CLASS_WARNING",
            MinosAgentJNI.LOG_CLASS_WARNING_get());
    public final static LogClass LOG_CLASS_ERROR = new LogClass("LOG_CLASS_ERROR",
            MinosAgentJNI.LOG_CLASS_ERROR_get());
    public final static LogClass LOG_CLASS_CRITICAL = new LogClass("LOG_CLASS_CRITICAL",
            MinosAgentJNI.LOG_CLASS_CRITICAL_get());
    public final static LogClass LOG_CLASS_MAX = new LogClass("LOG_CLASS_MAX",
            MinosAgentJNI.LOG_CLASS_MAX_get());
    public final int swigValue()
    {
        return swigValue;
    }
    public String toString()
    {
        return swigName;
    }
    /**
     * Tries the array slot equal to the value first, which hits whenever a constant's value equals
     * its position, for example value 2 at index 2; otherwise it scans all seven, and an unknown
     * value throws IllegalArgumentException.
     */
    public static LogClass swigToEnum(int swigValue)
    {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (int i = 0; i < swigValues.length; i++)
            if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
        throw new IllegalArgumentException("No enum " + LogClass.class + " with value " + swigValue);
    }
    private LogClass(String swigName)
    {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }
    private LogClass(String swigName, int swigValue)
    {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }
    private LogClass(String swigName, LogClass swigEnum)
    {
        this.swigName = swigName;
        this.swigValue = swigEnum.swigValue;
        swigNext = this.swigValue + 1;
    }
    /**
     * Must stay below the constants: static initializers run in textual order, so placed earlier
     * this array would hold nulls.
     */
    private static LogClass[] swigValues = {
        LOG_CLASS_MIN,
        LOG_CLASS_DEBUG,
        LOG_CLASS_INFO,
        LOG_CLASS_WARNING,
        LOG_CLASS_ERROR,
        LOG_CLASS_CRITICAL,
        LOG_CLASS_MAX
    };
    /**
     * This initializer runs after the constants, so it resets to 0 whatever their constructors
     * stored.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
}
