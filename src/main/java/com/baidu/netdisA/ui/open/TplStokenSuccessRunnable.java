/*
 * Runs on the UI thread after a successful stoken request. It passes the result's tplStokenMap and
 * the account kept by the owning TplStokenCallback to onStokenReady.
 */
package com.baidu.netdisA.ui.open;

import com.baidu.sapi2.result.GetTplStokenResult;

class TplStokenSuccessRunnable implements Runnable {
    final TplStokenCallback owner;
    final GetTplStokenResult result;

    TplStokenSuccessRunnable(TplStokenCallback tplStokenCallback, GetTplStokenResult getTplStokenResult) {
        this.owner = tplStokenCallback;
        this.result = getTplStokenResult;
    }

    @Override
    public void run() {
        owner.outer.onStokenReady(result.tplStokenMap, owner.account);
    }
}
