/*
 * Passes every message it receives to the helper's handleMessage unchanged, so the message logic
 * stays in the helper.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class ShareEmptyGroupLinkHandler extends WeakRefHandler<ShareEmptyGroupLinkHelper> {

    public ShareEmptyGroupLinkHandler(ShareEmptyGroupLinkHelper helper) {
        super(helper);
    }

    @Override
    protected void handleTargetMessage(ShareEmptyGroupLinkHelper helper,
            Message msg) {
        helper.handleMessage(msg);
    }
}
