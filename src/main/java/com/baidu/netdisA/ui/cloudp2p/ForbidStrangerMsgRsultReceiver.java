/*
 * Handles a service reply for the conversation screen. On result code 1 with a RESULT flag of
 * false, it shows the avoid-disruption bar with the forbid-stranger message. It then stores a true
 * cloudp2p_show_forbid_stranger_msg_guide flag in PersonalConfigStore and commits it at once. A
 * missing RESULT key reads as false; other codes, a null bundle or a true flag do nothing.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class ForbidStrangerMsgRsultReceiver extends WeakRefResultReceiver<ConversationActivity> {
    ForbidStrangerMsgRsultReceiver(ConversationActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void onResult(@NonNull ConversationActivity activity, int resultCode, Bundle resultData) {
        if (1 == resultCode) {
            if (resultData != null && !resultData.getBoolean("com.baidu.netdisA.RESULT")) {
                //不允许
                activity.showAvoidDisruptionBar(activity.getString(R.string.cloudp2p_forbid_stranger_msg));
                PersonalConfigStore.getInstance().putBoolean("cloudp2p_show_forbid_stranger_msg_guide", true);
                PersonalConfigStore.getInstance().commit();
            }
        }
    }
}
