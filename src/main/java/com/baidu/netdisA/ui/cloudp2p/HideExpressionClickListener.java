/*
 * Hides the expression panel and clears the toggle icon's selected state, so the next
 * ToggleExpressionClickListener click opens the panel again.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class HideExpressionClickListener implements View.OnClickListener {
    final ConversationActivity activity;

    HideExpressionClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideExpressionView();
        activity.mExpressionImageView.setSelected(false);

    }
}
