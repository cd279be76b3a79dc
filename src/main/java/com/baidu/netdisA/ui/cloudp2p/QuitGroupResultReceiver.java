/*
 * Handles the reply to a quit request. On code 1 it resets the quit dialog, opens the share list
 * tab and finishes this screen. On code 2 it resets and dismisses the dialog and shows a generic
 * failure toast.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.util.ToastHelper;

class QuitGroupResultReceiver extends WeakRefResultReceiver<GroupConversationDetailActivity> {

    QuitGroupResultReceiver(GroupConversationDetailActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void onResult(@NonNull GroupConversationDetailActivity host, int resultCode,
                            Bundle resultData) {
        switch (resultCode) {
            case 1:
                if (host.mQuitGroupDialog != null)
                    host.mQuitGroupDialog.switchToContent();
                Intent intent = ShareListActivity.getShareListTabIntent(host.getApplicationContext());
                // If the share list is already in the task, CLEAR_TOP closes the activities above
                // it instead of stacking a new copy over this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                host.startActivity(intent);
                // Finishing here stops the detail screen from staying reachable after the user has
                // left the group.
                host.finish();
                break;
            case 2:
                if (host.mQuitGroupDialog != null) {
                    host.mQuitGroupDialog.switchToContent();
                    host.mQuitGroupDialog.dismissDialog();
                }
                host.getContext();
                ToastHelper.showToast(R.string.operation_failed_tips);
                break;
            default:
                break;
        }
    }
}
