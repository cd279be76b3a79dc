/*
 * Passes a tap on the image pager's delete button to the footer fragment's deletePic together with
 * the tapped view.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

class RecycleBinImagePagerDeleteListener implements View.OnClickListener {
    RecycleBinImagePagerDeleteListener(RecycleBinImagePagerFooterFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinImagePagerFooterFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.deletePic(v);
    }
}
