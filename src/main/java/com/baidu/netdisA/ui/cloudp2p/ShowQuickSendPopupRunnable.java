/*
 * Shows the quick-send thumbnail popup at the bottom right above the input bar, only if that bar's
 * window is not gone and the activity is not being destroyed, and logs the display.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class ShowQuickSendPopupRunnable implements Runnable {
    final ConversationActivity activity;
    final PopupWindow popup;

    ShowQuickSendPopupRunnable(ConversationActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void run() {
        if (activity.mBottomInputView.getWindowVisibility() != View.GONE && !activity.isDestroying()) {
            // The y offset is the bar height plus 2 pixels, so a 96-pixel bar puts the popup 98
            // pixels from the bottom, 8 pixels in from the right.
            popup.showAtLocation(activity.mBottomInputView, Gravity.BOTTOM | Gravity.RIGHT, 8, activity
                            .mBottomInputView.getHeight() + 2);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "quick_send_thumbnails_show");
        }
    }
}
