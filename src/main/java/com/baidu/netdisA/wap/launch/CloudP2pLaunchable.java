/*
 * Opens the group-info screen for a group invitation link, but only after the link's fields pass
 * format checks.
 */
package com.baidu.netdisA.wap.launch;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.WapGroupInfoActivity;

class CloudP2pLaunchable implements IWapLaunchable {

    private final String uk;
    private final String type;
    private final String groupId;
    private final String inviteTime;
    private final String userName;
    private final String sign;

    public CloudP2pLaunchable(String uk, String type, String groupId, String inviteTime, String userName, String sign) {
        this.uk = uk;
        this.type = type;
        this.groupId = groupId;
        this.inviteTime = inviteTime;
        this.userName = userName;
        this.sign = sign;
    }

    /**
     * Returns a bare Intent with no action, data or extras.
     */
    @Override
    public Intent createIntent() {
        return new Intent();
    }

    /**
     * Does nothing unless type is "add_group", groupId, uk and inviteTime are non-empty digit
     * strings, and sign is non-empty. The digit checks guard Long.parseLong, though a digit string
     * beyond long range still throws NumberFormatException. userName is passed on unchecked.
     */
    @Override
    public void launch(@NonNull Activity context) {
        if ("add_group".equals(type)&& !TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(uk) &&
                TextUtils.isDigitsOnly(groupId) && TextUtils.isDigitsOnly(uk) && !TextUtils.isEmpty(inviteTime) &&
                TextUtils.isDigitsOnly(inviteTime) && !TextUtils.isEmpty(sign)) {
            NetdiskStatisticsLog.recordEvent("MTJ_7_12_0_001");
            WapGroupInfoActivity.startActivity(context, Long.parseLong(groupId), Long.parseLong(uk), Long.parseLong(inviteTime), sign, userName);
        }
    }
}
