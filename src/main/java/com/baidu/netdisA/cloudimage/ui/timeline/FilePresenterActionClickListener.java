/*
 * A click calls renameSelected on the fragment's file presenter, acting on whatever is currently
 * selected.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

class FilePresenterActionClickListener implements android.view.View.OnClickListener {
    final TimelineFragment fragment;

    FilePresenterActionClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mNetdiskFilePresenter.renameSelected();
    }
}
