/*
 * Toggles the title bar of the image pager between visible and gone on each click.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ShareImageTitleToggleListener implements View.OnClickListener {
    final ShareImagePagerActivity activity;

    ShareImageTitleToggleListener(ShareImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // isShown is also false when an ancestor is hidden, and in that case the bar is set
        // visible.
        if (activity.mTitleLayout.isShown()) {
            activity.mTitleLayout.setVisibility(View.GONE);
        } else {
            activity.mTitleLayout.setVisibility(View.VISIBLE);
        }
    }
}
