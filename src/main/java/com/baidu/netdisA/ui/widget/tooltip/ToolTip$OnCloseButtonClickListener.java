package com.baidu.netdisA.ui.widget.tooltip;

public interface ToolTip$OnCloseButtonClickListener {
    /**
     * Called when the last tip on a host hides and the host is unwrapped.
     */
    void onCloseButtonClicked();
}
