/*
 * A click asks the fragment's file presenter to share the currently selected files.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;
import android.widget.Button;

import com.baidu.netdisA.ui.cloudfile.presenter.NetdiskFilePresenter;

class ShareClickListener implements android.view.View.OnClickListener {
    final TimelineFragment fragment;

    ShareClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NetdiskFilePresenter presenter = fragment.mNetdiskFilePresenter;
        Button shareButton = fragment.mShareButton;
        // The presenter works on its own selection state, so no positions are passed in.
        presenter.shareSelected();
    }
}
