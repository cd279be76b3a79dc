package com.baidu.netdisA.ui.personalpage.widget;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class NetdiskFollowView$PersonalRelationShipResultReceiver extends WeakRefResultReceiver<NetdiskFollowView> {

    NetdiskFollowView$PersonalRelationShipResultReceiver(NetdiskFollowView netdiskFollowView, Handler handler) {
        super(netdiskFollowView, handler);
    }

    @Override
    protected void onResult(@NonNull NetdiskFollowView netdiskFollowView, int resultCode, Bundle resultData) {

        // Failures leave the current UI as it is. A missing result key reads as 0, which is
        // MY_FOLLOW.
        if (resultCode == 1) {
            int relationType = resultData.getInt("com.baidu.netdisA.RESULT");
            netdiskFollowView.setRelationshipStyle(relationType);
        }
    }
}
