/*
 * One-shot layout callback after a configuration change: it recomputes width and offsets, then
 * unregisters itself.
 */
package com.baidu.netdisA.ui.widget.tooltip;

import android.view.ViewTreeObserver;

class ToolTipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ToolTip toolTip;

    ToolTipLayoutListener(ToolTip t) {
        toolTip = t;
    }

    @Override
    public void onGlobalLayout() {
        toolTip.updateTipPosition();
        toolTip.updateArrowPosition();
        TooltipViewSizes.removeOnGlobalLayoutListener(toolTip.hostView, this);
    }
}
