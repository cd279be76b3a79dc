/*
 * Retries loading the hot user categories from HotUserActivity's empty view. It shows the loading
 * text, then asks PersonalPageService.getHotUserType, with the application context, to deliver the
 * result to the activity's mReceiver.
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;

class HotUserRetryClickListener implements View.OnClickListener {
    /**
     * 当前页面Activity
     */
    final HotUserActivity activity;

    HotUserRetryClickListener(HotUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mEmptyView.setLoading(R.string.friend_list_loading);
        PersonalPageService.getHotUserType(activity.getApplicationContext(),
                activity.mReceiver);
    }

}
