/*
 * A constant holder with one static int field and no behavior.
 */
package com.baidu.netdisA.widget;

public final class WheelViewDrawables {
    public static final int wheel_view_center_drawable = 2130839248;
}
