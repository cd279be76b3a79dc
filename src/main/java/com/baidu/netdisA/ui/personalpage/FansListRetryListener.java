/*
 * Retry click handler for the fans list's empty view: it shows the loading message, then requests
 * fans again with getFansListFromServer(true).
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.View;

import com.baidu.netdisA.R;

class FansListRetryListener implements View.OnClickListener {
    final FansListActivity activity;

    FansListRetryListener(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mEmptyView.setLoading(R.string.loading);
        activity.getFansListFromServer(true);
    }
}
