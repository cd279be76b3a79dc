/*
 * Hides the avoid-disruption banner of the conversation screen when its dismiss view is clicked,
 * without opening any other screen.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class DismissAvoidDisruptionClickListener implements View.OnClickListener {
    final ConversationActivity activity;

    DismissAvoidDisruptionClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mAvoidDisruptionLayout.setVisibility(View.GONE);
    }
}
