/*
 * Passes a click on the pager title's back view to the activity's titleBack method, along with the
 * clicked view.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class ImagePagerTitleBackListener implements View.OnClickListener {
    final ImagePagerActivity activity;

    ImagePagerTitleBackListener(ImagePagerActivity imagePagerActivity) {
        this.activity = imagePagerActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.titleBack(view);
    }
}
