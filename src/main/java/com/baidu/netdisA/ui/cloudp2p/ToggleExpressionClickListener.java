/*
 * Toggles the expression panel against the keyboard, using the icon's selected state as the record
 * of which one is showing.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ToggleExpressionClickListener implements View.OnClickListener {
    final ConversationActivity activity;

    ToggleExpressionClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean isSelected = activity.mExpressionImageView.isSelected();
        if (isSelected) {
            activity.showKeyBoard();
            activity.hideExpressionView();
        } else {

            activity.hideKeyBoard();

            // Showing the panel goes through ExpressionHandler code 4 with an 80 ms delay, giving
            // the keyboard that long to close first.
            activity.mExpressionHandler.sendEmptyMessageDelayed(4, 80);

        }
        activity.mExpressionImageView.setSelected(!isSelected);
    }
}
