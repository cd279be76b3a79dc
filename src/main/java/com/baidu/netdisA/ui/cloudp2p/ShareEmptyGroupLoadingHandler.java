/*
 * Shows or hides the sharing progress dialog for the helper according to the message code: 1 shows
 * it, 2 dismisses it, and other codes are ignored.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Message;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefHandler;
import com.baidu.netdisA.ui.widget.LoadingDialog;

/**
 * 加载框的显示与关闭
 */
class ShareEmptyGroupLoadingHandler extends WeakRefHandler<ShareEmptyGroupLinkHelper> {

    public ShareEmptyGroupLoadingHandler(ShareEmptyGroupLinkHelper helper) {
        super(helper);
    }

    @Override
    protected void handleTargetMessage(ShareEmptyGroupLinkHelper helper, Message msg) {
        switch (msg.what) {
            // The dialog is stored on the helper so that a later message 2 can find it.
            case 1:
                //加载框UI
                helper.dialog = LoadingDialog.show(helper.activity, helper.context.getResources()
                        .getString(R.string.loading_dialog_tips_sharing));
                break;
            case 2:
                // Dismissal is skipped when no dialog was shown or it is no longer showing.
                if (helper.dialog != null && helper.dialog.isShowing()) {
                    helper.dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
