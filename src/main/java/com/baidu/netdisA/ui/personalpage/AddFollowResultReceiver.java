/*
 * Handles the reply to a follow request sent from the fans list, holding the activity only weakly.
 * On success it broadcasts a subscription change and marks the row as followed. On failure it
 * clears the row's loading mark so the adapter redraws that row, and shows a toast when the
 * network was the cause.
 */
package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.io.model.RelationTypeEnum;
import com.baidu.netdisA.ui.personalpage.subscribe.SubscribeChangeNotifier;
import com.baidu.netdisA.util.ToastHelper;

class AddFollowResultReceiver extends WeakRefResultReceiver<FansListActivity> {
    private String mOwner;
    private String mUK;
    private int mPosition;
    
    /**
     * owner and uK identify the relation the request was about; position is the list row and also
     * the key in the adapter's loadingPositions.
     */
    AddFollowResultReceiver(FansListActivity activity, Handler handler, String owner, String uK, int position) {
        super(activity, handler);
        mOwner = owner;
        mUK = uK;
        mPosition = position;
    }

    @Override
    protected void onResult(@NonNull FansListActivity target, int resultCode, Bundle resultData) {
        // The adapter is null when the activity started without user info, because initListView
        // never ran; nothing is updated then.
        if (target.mAdapter != null) {
            if (resultCode == 1) {
                SubscribeChangeNotifier notifier = new SubscribeChangeNotifier(null);
                notifier.sendChangeBroadcast(target);
                target.mAdapter.updateFollowRelation(mOwner, mUK, RelationTypeEnum.FOLLOW, mPosition);
            } else {
                // A missing error flag reads as false, so no toast is shown, but the loading mark
                // is still cleared below.
                if (resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK")) {
                    ToastHelper.showLongToast(R.string.network_error);
                }
                target.mAdapter.loadingPositions.delete(mPosition);
                target.mAdapter.notifyDataSetChanged();
            }
        }
    }
}
