/*
 * Returns every action string unchanged, so broadcast actions pass through as given.
 */
package com.baidu.netdisA.p2pshare;

public class IdentityStringMapper extends NearFieldBroadcaster {

    @Override
    public String mapAction(String action) {
        return action;
    }
}
