/*
 * Bubble click: with a click listener, a throttled click is dropped without hiding; otherwise the
 * listener runs and the tip hides. Without a listener the tip hides at once.
 */
package com.baidu.netdisA.ui.widget.tooltip;

import android.view.View;

class ToolTipClickListener implements View.OnClickListener {
    final ToolTip toolTip;

    ToolTipClickListener(ToolTip t) {
        toolTip = t;
    }

    @Override
    public void onClick(View v) {
        if (toolTip.clickListener != null) {
            if (toolTip.debouncer.isThrottled()) {
                return;
            }
            toolTip.clickListener.onToolTipClicked();
        }
        toolTip.hide();
    }
}
