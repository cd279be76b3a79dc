/*
 * Click handler for the rename button; the fragment enables that button only when exactly one
 * image is selected.
 */
package com.baidu.netdisA.cloudimage.ui;

import android.view.View;

class RenameClickListener implements View.OnClickListener {

    final LatestImageFragment fragment;

    RenameClickListener(LatestImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.mPresenter.renameSelected();
    }
}
