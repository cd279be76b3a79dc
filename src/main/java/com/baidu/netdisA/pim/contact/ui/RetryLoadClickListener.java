/*
 * Handles a retry tap on the time machine screen by putting its empty view back into the loading
 * state and asking the activity to fetch the data again.
 */
package com.baidu.netdisA.pim.contact.ui;

import android.view.View;

import com.baidu.netdisA.R;

class RetryLoadClickListener implements View.OnClickListener {

    private final GetTimeMachineResultReceiver receiver;

    final TimeMachineActivity                   activity;

    RetryLoadClickListener(GetTimeMachineResultReceiver rec, TimeMachineActivity activity){
        receiver = rec;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mEmptyView.setLoading(R.string.pim_timemachine_loading);
        activity.getTimeMachineData();
    }
}
