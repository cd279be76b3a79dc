/*
 * Runs on the UI thread after a failed stoken request and ends the authorization through the outer
 * listener's onAuthorizeFinish.
 */
package com.baidu.netdisA.ui.open;

class TplStokenFailureRunnable implements Runnable {
    final TplStokenCallback owner;

    TplStokenFailureRunnable(TplStokenCallback tplStokenCallback) {
        this.owner = tplStokenCallback;
    }

    @Override
    public void run() {
        owner.outer.listener.onAuthorizeFinish();
    }
}
