package com.baidu.netdisA.dynamic;

public final class LayoutIds {
    /**
     * Compile-time constant: readers inline this value, so changing it needs them recompiled.
     */
    public static final int view_loading_plugin = 2130903566;
}
