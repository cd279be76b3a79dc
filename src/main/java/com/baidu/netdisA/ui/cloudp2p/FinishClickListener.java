/*
 * Click handler that just finishes the crop image activity.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

/**
 * 退出监听
 */
class FinishClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final CropImageActivity activity;

    FinishClickListener(CropImageActivity activity) {
        this.activity = activity;
    }
}
