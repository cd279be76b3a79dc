/*
 * Passes a click straight to handleMboxClick on the fragment's presenter; no state is kept here.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ShareImageMboxClickListener implements View.OnClickListener {
    final ShareImageOperationFragment fragment;

    ShareImageMboxClickListener(ShareImageOperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mMboxPresenter.handleMboxClick();

    }
}
