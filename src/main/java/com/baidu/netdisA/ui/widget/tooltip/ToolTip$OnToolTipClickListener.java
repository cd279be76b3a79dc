package com.baidu.netdisA.ui.widget.tooltip;

public interface ToolTip$OnToolTipClickListener {

    /**
     * Called on a bubble click before the tip hides, unless the click is throttled.
     */
    void onToolTipClicked();
}
