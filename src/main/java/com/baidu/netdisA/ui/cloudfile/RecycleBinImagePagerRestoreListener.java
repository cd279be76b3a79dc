/*
 * Passes a tap on the image pager's restore button to the footer fragment's restoreItem; the
 * tapped view itself is not used.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

class RecycleBinImagePagerRestoreListener implements View.OnClickListener {
    RecycleBinImagePagerRestoreListener(RecycleBinImagePagerFooterFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinImagePagerFooterFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.restoreItem();
    }
}
