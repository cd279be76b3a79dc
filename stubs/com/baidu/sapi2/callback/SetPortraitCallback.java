// Stand-in for the sign-in SDK (com.baidu.sapi2), which no registry serves: local accounts, no passport server.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

/** Told onBdussExpired when the bduss handed to the call is not the signed-in session's. */
public abstract class SetPortraitCallback implements SapiCallback {
    public abstract void onBdussExpired(SapiResult result);
}
