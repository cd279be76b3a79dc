/*
 * Forwards a click on its view to the conversation screen's addFollow, holding that activity so
 * the handler can reach it when the click arrives.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class AddFollowClickListener implements View.OnClickListener {
    final ConversationActivity activity;

    AddFollowClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addFollow();
    }
}
