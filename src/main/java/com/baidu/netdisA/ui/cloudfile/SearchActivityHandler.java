/*
 * Routes messages to a SearchActivity through WeakRefHandler. Messages 200 and 201 finish the
 * activity. Every other message is ignored.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class SearchActivityHandler extends WeakRefHandler {

    public SearchActivityHandler(SearchActivity activity) {
        super(activity);
    }

    protected void handleActivityMessage(SearchActivity activity, Message msg) {
        new StringBuilder("msg id ").append(msg.what);
        switch (msg.what) {
            case 200:
            case 201:
                activity.finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void handleTargetMessage(Object target, Message msg) {
        // The cast assumes the target is the SearchActivity that was given to the constructor.
        handleActivityMessage((SearchActivity) target, msg);
    }
}
