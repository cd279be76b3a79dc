/*
 * Gives seven specific action names the suffix _PC and returns every other action unchanged;
 * NearFieldBroadcaster.broadcastAction applies this to each action before sending it.
 */
package com.baidu.netdisA.p2pshare;

import android.text.TextUtils;

public class NearFieldActionMapper extends NearFieldBroadcaster {

    @Override
    public String mapAction(String Action) {
        // Example: DEVICE_LEAVE becomes DEVICE_LEAVE_PC, while DEVICE_JOIN, which is not listed,
        // keeps its name; TextUtils.equals also accepts null without throwing.
        if (TextUtils.equals(Action, "com.baidu.netdisA.nearfield.discovery.SCAN_GET")
                || TextUtils.equals(Action, "com.baidu.netdisA.nearfield.state.GROUP_CREATE")
                || TextUtils.equals(Action, "com.baidu.netdisA.nearfield.connect.CONNECT_FAILED")
                || TextUtils.equals(Action, "com.baidu.netdisA.nearfield.connect.DISCONNECT")
                || TextUtils.equals(Action, "com.baidu.netdisA.nearfield.state.DEVICE_LEAVE")
                || TextUtils.equals(Action, "com.baidu.netdisA.nearfield.discovery.SCAN_DISAPPEAR")
                || TextUtils.equals(Action, "com.baidu.netdisA.nearfield.command.RECEIVE_FILE")) {
            return Action + "_PC";
        } else {
            return Action;
        }

    }
}
