/*
 * Turns external broadcasts into badge updates. The share action stores and shows the share-tab
 * badge, and the about-me action recomputes the tab-4 badge through refreshTabTips. A null intent,
 * a null action or any other action is ignored.
 */
package com.baidu.netdisA.util.newtips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NewTipsReceiver extends BroadcastReceiver {
    private final String shareTipsAction = "com.baidu.netdisA.action.share_tips";
    private final String discoveryTipsAction = "com.baidu.netdisA.action.discovery_tips";
    private final String aboutMeTipsAction = "com.baidu.netdisA.action.about_me_tips";

    public NewTipsReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (shareTipsAction.equals(action)) {
            NewTipsNotifier.setShareTabTips(true);
        } else if (aboutMeTipsAction.equals(action)) {
            NewTipsNotifier.refreshTabTips();
        }
    }

}
