/*
 * Close button hides the tip unless the debouncer throttles the click; the click listener is not
 * called.
 */
package com.baidu.netdisA.ui.widget.tooltip;

import android.view.View;

class ToolTipCloseClickListener implements View.OnClickListener {
    final ToolTip toolTip;

    ToolTipCloseClickListener(ToolTip t) {
        toolTip = t;
    }

    @Override
    public void onClick(View v) {
        if(!toolTip.debouncer.isThrottled()) {
            toolTip.hide();
        }
    }
}
