/*
 * Jumps to the newest messages, sends the typed text without a verify code, then clears the input,
 * which lets InputTextWatcher disable the send button.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class SendTextClickListener implements View.OnClickListener {
    final ConversationActivity activity;

    SendTextClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLatest();
        String sendContent = activity.mInputEditText.getText().toString();
        activity.sendMessage(sendContent, null, 0, null);
        activity.mInputEditText.setText("");
    }
}
