package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * Fills in the inviter's name when it did not come with the intent.
 */
class WapGroupInfoActivity$GetUserInfoReceiver extends WeakRefResultReceiver<WapGroupInfoActivity> {

    public WapGroupInfoActivity$GetUserInfoReceiver(WapGroupInfoActivity other, Handler handler) {
        super(other, handler);
    }

    @Override
    protected void onResult(@NonNull WapGroupInfoActivity other, int resultCode, Bundle resultData) {
        if (other.isDestroying()) {
            return;
        }

        // 1 means the request succeeded
        if (resultCode != 1) {
            return;
        }

        UserInfoBean info = resultData.getParcelable("com.baidu.netdisA.RESULT");
        if (info == null) {
            return;
        }
        // The nickname is preferred and the user name is the fallback.
        other.mUserName = other.getUserName(info);
        other.initData();
    }
}
