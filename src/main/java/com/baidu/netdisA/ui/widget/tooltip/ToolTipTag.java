/*
 * Host view tag shared by its tooltips: saved params, wrapper and count of attached bubbles.
 */
package com.baidu.netdisA.ui.widget.tooltip;

import android.view.ViewGroup;
import android.widget.FrameLayout;

class ToolTipTag {
    ViewGroup.LayoutParams layoutParams;
    FrameLayout wrapperLayout;
    int showCount;
}
