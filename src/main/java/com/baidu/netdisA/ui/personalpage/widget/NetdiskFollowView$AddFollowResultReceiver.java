package com.baidu.netdisA.ui.personalpage.widget;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.personalpage.subscribe.SubscribeChangeNotifier;
import com.baidu.netdisA.util.ToastHelper;

class NetdiskFollowView$AddFollowResultReceiver extends WeakRefResultReceiver<NetdiskFollowView> {
    private final String mUk;

    NetdiskFollowView$AddFollowResultReceiver(NetdiskFollowView netdiskFollowView,Handler handler,String uk) {
        super(netdiskFollowView, handler);
        this.mUk=uk;
    }

    @Override
    protected void onResult(@NonNull NetdiskFollowView netdiskFollowView, int resultCode, Bundle resultData) {
        // The spinner stops for both outcomes.
        netdiskFollowView.mFollowButton.stopLoad();
        if (resultCode == 1) {
            // A null callback suffices because this notifier only sends. On success the
            // relationship is queried again, since it may now be mutual rather than one-way.
            SubscribeChangeNotifier notifier = new SubscribeChangeNotifier(null);
            notifier.sendChangeBroadcast(netdiskFollowView.getContext());
            netdiskFollowView.getPersonalRelationShip(mUk);
        } else {
            ToastHelper.showLongToast(R.string.share_add_follow_failure);
        }
    }
}
