/*
 * Switches the input between send modes, but only when showNicknameDialog returns false, the same
 * check the file picker button uses.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class SwitchSendModeClickListener implements View.OnClickListener {
    final ConversationActivity activity;

    SwitchSendModeClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.showNicknameDialog()) {
            activity.switchSendMode();
        }
    }
}
