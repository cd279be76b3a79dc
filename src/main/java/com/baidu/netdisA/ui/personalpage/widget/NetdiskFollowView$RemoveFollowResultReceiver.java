package com.baidu.netdisA.ui.personalpage.widget;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.personalpage.subscribe.SubscribeChangeNotifier;
import com.baidu.netdisA.util.ToastHelper;

class NetdiskFollowView$RemoveFollowResultReceiver extends WeakRefResultReceiver<NetdiskFollowView> {
   NetdiskFollowView$RemoveFollowResultReceiver(NetdiskFollowView netdiskFollowView, Handler handler) {
        super(netdiskFollowView, handler);
    }

    @Override
    protected void onResult(@NonNull NetdiskFollowView netdiskFollowView, int resultCode, Bundle resultData) {
        // Loading on the cancel button stops for both outcomes.
        netdiskFollowView.mCancelButton.stopLoad();
        if (resultCode == 1) {
            SubscribeChangeNotifier notifier = new SubscribeChangeNotifier(null);
            notifier.sendChangeBroadcast(netdiskFollowView.getContext());
            // -1 is NO_RELATIONSHIP. It is set locally without re-querying, and it looks the same
            // as MY_FANS.
            netdiskFollowView.setRelationshipStyle(-1);
        } else {
            ToastHelper.showLongToast(R.string.share_cancel_follow_failure);
        }
    }
}
