/*
 * Tells both pager pages that login has returned. Page 0 is cast to BaseTransferListFragment and
 * page 1 to P2PShareInBoxFragment, and each page that is present gets onLoginBackPlay.
 */
package com.baidu.netdisA.p2pshare.ui;

class LoginRefreshRunnable implements Runnable {
    final P2PShareTransferListActivity activity;

    LoginRefreshRunnable(P2PShareTransferListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BaseTransferListFragment transferFragment = (BaseTransferListFragment) activity.mPageAdapter
                .getFragment(0);
        // A null page is skipped, so one missing page does not stop the other from being
        // refreshed.
        if (transferFragment != null)
            transferFragment.onLoginBackPlay();

        P2PShareInBoxFragment inBoxFragment = (P2PShareInBoxFragment) activity.mPageAdapter.getFragment(1);
        if (inBoxFragment != null)
            inBoxFragment.onLoginBackPlay();
    }
}
