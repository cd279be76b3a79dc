/*
 * Click handler for the download button that hands the current selection to the presenter's sync
 * operation.
 */
package com.baidu.netdisA.cloudimage.ui;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {

    final LatestImageFragment fragment;

    DownloadClickListener(LatestImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.mPresenter.syncSelected();
    }
}
