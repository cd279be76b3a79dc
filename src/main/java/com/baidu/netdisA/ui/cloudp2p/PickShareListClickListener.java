/*
 * Opens the follow list tab screen and passes on the extras of the intent that started this
 * activity.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.view.View;

/**
 * 跳转到关注的回调
 */
class PickShareListClickListener implements View.OnClickListener {

    final PickShareListActivity activity;

    PickShareListClickListener(PickShareListActivity pickShareListActivity) {
        this.activity = pickShareListActivity;
    }

    @Override
    public void onClick(View v) {
        // getExtras returns null when the intent carried no extras, so the follow list screen may
        // receive null.
        Bundle bundle = activity.getIntent().getExtras();
        FollowListTabActivity.startFollowListTabActivity(activity, bundle);
    }
}
