/*
 * Turns message code 4 into a call to showExpressionView on the target activity;
 * ToggleExpressionClickListener posts that code 80 ms after hiding the keyboard, and other codes
 * are ignored.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class ExpressionHandler extends WeakRefHandler<ConversationActivity> {

    public ExpressionHandler(ConversationActivity conversationActivity) {
        super(conversationActivity);
    }

    @Override
    protected void handleTargetMessage(ConversationActivity activity, Message msg) {
        switch (msg.what) {
            case 4:
                activity.showExpressionView();
                break;
        }
    }
}
