/*
 * Status codes returned by native calls. OK takes its integer from native code, each later
 * constant takes the next integer in declaration order, and fromValue maps a returned int back to
 * its constant.
 */
package com.baidu.netdisA.minosagent;

public final class MinosStatus
{
    public final static MinosStatus OK = new MinosStatus("MINOS_OK",
            MinosAgentJNI.MINOS_OK_get());
    /**
     * Each one-argument constructor takes nextValue and increments it, so ERROR is OK plus 1 and
     * NOT_IMPLEMENT is OK plus 7; with OK at 0, DATABASE_ERROR would be 2.
     */
    public final static MinosStatus ERROR = new MinosStatus("MINOS_ERROR");
    public final static MinosStatus DATABASE_ERROR = new MinosStatus("MINOS_DATABASE_ERROR");
    public final static MinosStatus FAILED_INIT = new MinosStatus("MINOS_FAILED_INIT");
    public final static MinosStatus OUT_OF_MEMORY = new MinosStatus("MINOS_OUT_OF_MEMORY");
    public final static MinosStatus LOG_DEVICE_DUPLICATE = new MinosStatus("MINOS_LOG_DEVICE_DUPLICATE");
    public final static MinosStatus PARAMETER_INVALID = new MinosStatus("MINOS_PARAMETER_INVALID");
    public final static MinosStatus NOT_IMPLEMENT = new MinosStatus("MINOS_NOT_IMPLIMENT");
    public String toString()
    {
        return name;
    }
    public static MinosStatus fromValue(int value)
    {
        // The fast path hits whenever a constant's value equals its index; otherwise all eight are
        // scanned.
        if (value < VALUES.length && value >= 0 && VALUES[value].value == value)
            return VALUES[value];
        for (int i = 0; i < VALUES.length; i++)
            if (VALUES[i].value == value)
                return VALUES[i];
        throw new IllegalArgumentException("No enum " + MinosStatus.class + " with value " + value);
    }
    private MinosStatus(String name)
    {
        this.name = name;
        this.value = nextValue++;
    }
    private MinosStatus(String name, int value)
    {
        this.name = name;
        this.value = value;
        nextValue = value + 1;
    }
    private static MinosStatus[] VALUES = {
        OK,
        ERROR,
        DATABASE_ERROR,
        FAILED_INIT,
        OUT_OF_MEMORY,
        LOG_DEVICE_DUPLICATE,
        PARAMETER_INVALID,
        NOT_IMPLEMENT
    };
    /**
     * Reset to 0 only after all constants have been built, so it does not change their values.
     */
    private static int nextValue = 0;
    private final int value;
    private final String name;
}
