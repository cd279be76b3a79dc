/*
 * Listens for near-field broadcasts on the share-file screen, comparing actions after mapping them
 * through the current type's state handler. The first received-file event opens the transfer list;
 * later ones only show the title bar's right-button tag. A device leave, disconnect or connect
 * failure ends the session, either through the quit dialog or by finishing the activity.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.p2pshare.NearFieldManager;
import com.baidu.netdisA.p2pshare.ui.P2PShareTransferListActivity;

class ShareFileStateReceiver extends BroadcastReceiver {

    final P2PShareDataLineShareFileActivity activity;

    ShareFileStateReceiver(P2PShareDataLineShareFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // getCurrentType() is used without a null check, so a current type must exist whenever
        // this receiver gets a broadcast.
        if (TextUtils.equals(action, NearFieldManager.getCurrentType().getStateHandler()
                .mapAction("com.baidu.netdisA.nearfield.command.RECEIVE_FILE"))) {
            if (activity.mIsFirstGetFile) {
                // The flag is cleared before the list starts, so only the first received file
                // opens it automatically. Later files fall to the tag branch.
                activity.mIsFirstGetFile = false;
                activity.mViewTransferList = true;
                P2PShareTransferListActivity.startActivity(activity, 2);
            } else {
                activity.mTitleBar.setRightButtonTagVisible(true);
            }

        } else if (TextUtils.equals(action, NearFieldManager.getCurrentType().getStateHandler()
                .mapAction("com.baidu.netdisA.nearfield.state.DEVICE_LEAVE"))
                || TextUtils.equals(action, NearFieldManager.getCurrentType().getStateHandler()
                        .mapAction("com.baidu.netdisA.nearfield.connect.DISCONNECT"))
                || TextUtils.equals(action, NearFieldManager.getCurrentType().getStateHandler()
                        .mapAction("com.baidu.netdisA.nearfield.connect.CONNECT_FAILED"))) {
            // ask before quitting only while this page is in front, otherwise just close it
            if (BaseActivity.getTopActivity() instanceof P2PShareDataLineShareFileActivity) {
                // The dialog is shown only if not already showing, so repeated leave or disconnect
                // broadcasts do not stack dialogs.
                if (activity.mQuitDialog == null || !activity.mQuitDialog.isShowing()) {
                    activity.showQuitDialog();
                }
            } else {
                activity.finish();

            }
        }
    }

}
