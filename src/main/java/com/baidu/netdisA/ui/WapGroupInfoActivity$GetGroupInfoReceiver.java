package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * Receives the group-info result and either fills the screen or shows the empty view.
 */
class WapGroupInfoActivity$GetGroupInfoReceiver extends WeakRefResultReceiver<WapGroupInfoActivity> {
    public WapGroupInfoActivity$GetGroupInfoReceiver(WapGroupInfoActivity other, Handler handler) {
        super(other, handler);
    }

    @Override
    protected void onResult(@NonNull WapGroupInfoActivity other, int resultCode, Bundle resultData) {
        // Results that arrive while the activity is being destroyed are dropped.
        if (other.isDestroying()) {
            return;
        }
        // 1 means the request succeeded
        if (resultCode == 1) {
            GroupInfoBean info = resultData.getParcelable("com.baidu.netdisA.RESULT");
            // A successful result without a bean leaves the view unchanged.
            if (info == null) {
                return;
            }
            other.mGroupInfoBean = info;
            other.initData();
        } else {
            other.showEmptyView();
        }
    }
}
