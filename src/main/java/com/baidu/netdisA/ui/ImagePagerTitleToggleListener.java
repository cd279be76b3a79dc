package com.baidu.netdisA.ui;

import android.view.View;

class ImagePagerTitleToggleListener implements View.OnClickListener {
    final ImagePagerActivity activity;

    ImagePagerTitleToggleListener(ImagePagerActivity imagePagerActivity) {
        this.activity = imagePagerActivity;
    }

    @Override
    public void onClick(View view) {
        // isShown also requires visible ancestors, so a hidden parent makes this set the title to
        // VISIBLE rather than GONE.
        if (this.activity.mTitleLayout.isShown()) {
            this.activity.mTitleLayout.setVisibility(View.GONE);
        } else {
            this.activity.mTitleLayout.setVisibility(View.VISIBLE);
        }
    }
}
