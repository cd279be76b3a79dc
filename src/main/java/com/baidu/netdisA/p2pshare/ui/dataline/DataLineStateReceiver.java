/*
 * Turns near-field state broadcasts into steps on the dataline detection screen. Each raw action
 * name is mapped through the current type's state handler before it is compared. An event is
 * passed to the activity only when the activity's mCurrentViewType fits it. Scan results count
 * only during VIEW_DETECTION_TRYING, and group-created or connect-failed only during VIEW_CONNECT.
 * Disconnect or device-leave works from any view except VIEW_INIT.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisA.p2pshare.NearFieldManager;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;

import java.util.ArrayList;

class DataLineStateReceiver extends BroadcastReceiver {

    final P2PShareDataLineDetectionActivity activity;

    DataLineStateReceiver(P2PShareDataLineDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        new StringBuilder().append("onReceive action=").append(action).append(" , mCurrentViewType=")
                .append(activity.mCurrentViewType);

        // Every branch below dereferences getCurrentType(), so a null type must stop here. A
        // finishing activity is skipped so no view is loaded after teardown.
        if (NearFieldManager.getCurrentType() == null || activity.isFinishing()) {
            return;
        }

        // Actions are compared after mapAction, so the same receiver follows whatever action
        // strings the current transport uses.
        if (TextUtils.equals(action, NearFieldManager.getCurrentType().getStateHandler()
                .mapAction("com.baidu.netdisA.nearfield.discovery.SCAN_GET"))
                && activity.mCurrentViewType == P2PShareDataLineDetectionActivity.ViewType.VIEW_DETECTION_TRYING) {
            // If the extra is absent this is null, and it is passed on as is.
            ArrayList<NearFieldScanResult> results = intent
                    .getParcelableArrayListExtra("com.baidu.netdisA.nearfield.discovery.EXTRA_SCAN_RESULT");
            activity.onGetScanResult(results);
        } else if (TextUtils.equals(action, NearFieldManager.getCurrentType().getStateHandler()
                .mapAction("com.baidu.netdisA.nearfield.state.GROUP_CREATE"))
                && activity.mCurrentViewType == P2PShareDataLineDetectionActivity.ViewType.VIEW_CONNECT) {
            new StringBuilder().append("connect success getInenter : ").append(intent.toString());
            activity.startShareFile();
        } else if (TextUtils.equals(action, NearFieldManager.getCurrentType().getStateHandler()
                .mapAction("com.baidu.netdisA.nearfield.connect.CONNECT_FAILED"))
                && activity.mCurrentViewType == P2PShareDataLineDetectionActivity.ViewType.VIEW_CONNECT) {
            // A missing extra yields 1, so handleConnectFaild always gets a value.
            int value = intent.getIntExtra("com.baidu.netdisA.nearfield.connect.EXTRA_CONNECT_FAILED_INFO", 1);
            activity.handleConnectFaild(value);
        } else if (TextUtils.equals(action, NearFieldManager.getCurrentType().getStateHandler()
                .mapAction("com.baidu.netdisA.nearfield.connect.DISCONNECT"))
                || TextUtils.equals(action, NearFieldManager.getCurrentType().getStateHandler()
                        .mapAction("com.baidu.netdisA.nearfield.state.DEVICE_LEAVE"))) {
            // An already-initial screen is neither reloaded nor reset again, so repeated leave and
            // disconnect broadcasts do nothing extra.
            if (activity.mCurrentViewType != P2PShareDataLineDetectionActivity.ViewType.VIEW_INIT) {
                activity.loadInitView();

                // Runs after loadInitView, so the view switches before the dataline manager's
                // state is cleared.
                activity.mPCDatalineManager.resetDatalineState();
            }
        }
    }
}
