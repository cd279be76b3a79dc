/*
 * A click calls syncSelected on the fragment's file presenter, acting on whatever is currently
 * selected.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

class FilePresenterResetClickListener implements android.view.View.OnClickListener {
    final TimelineFragment fragment;

    FilePresenterResetClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mNetdiskFilePresenter.syncSelected();
    }
}
