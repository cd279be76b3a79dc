/*
 * Click handler for the share button that passes the fragment's current selection to the
 * presenter's share operation.
 */
package com.baidu.netdisA.cloudimage.ui;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final LatestImageFragment fragment;

    ShareClickListener(LatestImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.mPresenter.shareSelected();
    }
}
