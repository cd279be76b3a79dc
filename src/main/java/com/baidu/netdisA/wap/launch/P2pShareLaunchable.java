/*
 * Starts P2P sharing for an optional list of files. It either builds an ACTION_P2PSHARE intent or
 * opens P2PShareActivity directly, and both carry the list under the same extra key that
 * IntentWapLaunchSource reads.
 */
package com.baidu.netdisA.wap.launch;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.p2pshare.ui.P2PShareActivity;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

import java.util.ArrayList;

class P2pShareLaunchable implements IWapLaunchable {

    /**
     * May be null, because WapLaunchFactory passes null.
     */
    private final ArrayList<String> fileList;

    P2pShareLaunchable(ArrayList<String> fileList) {
        this.fileList = fileList;
    }

    @Override
    public Intent createIntent() {
        // The event is recorded each time an intent is built, not when launch runs.
        NetdiskStatisticsLog.recordEvent("MTJ_6_2_0_081");
        Intent intent = new Intent();
        intent.setAction(IACTIONS.ACTION_P2PSHARE);
        if (CollectionUtils.isNotEmpty(fileList)) {
            intent.putStringArrayListExtra("com.baidu.netdisA.p2pshare.WANT_TO_TRANSFER_FILE_LIST", fileList);
        }
        return intent;
    }

    @Override
    public void launch(@NonNull Activity context) {
        Intent intent = new Intent(
                context,
                P2PShareActivity.class
        );
        // The extra is attached only for a non-empty list, so the activity otherwise receives no
        // list at all.
        if (CollectionUtils.isNotEmpty(fileList)) {
            intent.putStringArrayListExtra("com.baidu.netdisA.p2pshare.WANT_TO_TRANSFER_FILE_LIST", fileList);
        }
        context.startActivity(intent);
    }
}
