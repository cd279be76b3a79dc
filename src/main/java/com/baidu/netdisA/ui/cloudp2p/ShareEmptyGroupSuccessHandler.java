package com.baidu.netdisA.ui.cloudp2p;

import android.content.Intent;
import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.share.BaseShareController;

/**
 * Reacts to the share-finished message by telling the helper's listener the group link is ready,
 * asking the helper to send the share, and then opening the main screen on the share tab. Any
 * other message is ignored.
 */
class ShareEmptyGroupSuccessHandler extends WeakRefHandler<ShareEmptyGroupLinkHelper> {

    public ShareEmptyGroupSuccessHandler(ShareEmptyGroupLinkHelper helper) {
        super(helper);
    }

    @Override
    protected void handleTargetMessage(ShareEmptyGroupLinkHelper helper, Message msg) {
        switch (msg.what) {
            // 创建空群聊成功
            case BaseShareController.SHARE_FINISHED_MESSAGE:
                // The listener is notified before the share request and before the screen changes,
                // in that order.
                helper.listener.onShareGroupLinkOk();
                // 分享
                helper.requestShareSend();

                Intent mainIntent = new Intent(helper.activity, MainActivity.class);
                // The extra picks the tab MainActivity opens.
                mainIntent.putExtra(MainActivity.EXTRA_TAB_INDEX_KEY, MainActivity.TAB_INDEX_SHARE_ACTIVITY);
                // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and closes the
                // activities above it, opening the share tab.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                helper.activity.startActivity(mainIntent);

                break;
            default:
                break;
        }
    }
}
