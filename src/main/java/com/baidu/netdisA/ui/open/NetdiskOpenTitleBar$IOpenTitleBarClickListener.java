package com.baidu.netdisA.ui.open;

import android.view.View;

public interface NetdiskOpenTitleBar$IOpenTitleBarClickListener {
    /**
     * Receives both the action button and the close button.
     */
    void onRightButtonClicked(View rightButton, View closeButton);
}
