/*
 * Delivers the self-info result back to AboutMeActivity: with the target still present and result
 * code 1, it reruns refreshUserData to redraw the avatar, name and capacity.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class GetSelfInfoResultReceiver extends WeakRefResultReceiver<AboutMeActivity> {


    GetSelfInfoResultReceiver(AboutMeActivity aboutMeActivity, Handler handler) {
        super(aboutMeActivity, handler);
    }

    @Override
    protected void onResult(AboutMeActivity target, int resultCode, Bundle resultData) {
        if (target != null && resultCode == 1) {
            target.refreshUserData();
        }
    }
}
