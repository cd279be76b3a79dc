package com.baidu.netdisA.ui.widget.tooltip;

import android.content.res.Configuration;

public interface ToolTipRelativeLayout$OnConfigurationChangedListener {
    /**
     * Receives the new configuration before the layout's own handling runs.
     */
    void onConfigChanged(Configuration newConfig);
}
