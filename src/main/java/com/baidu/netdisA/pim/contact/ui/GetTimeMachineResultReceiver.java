/*
 * Handles the reply to the list request sent by TimeMachineActivity.getTimeMachineData. On success
 * it stamps the fetch time and starts loader 0. checkData later tests that stamp with
 * DateUtils.isToday, so reopening the screen the same day skips the request. On failure it turns
 * the activity's empty view into a reload prompt whose listener is built from this receiver and
 * the activity.
 */
package com.baidu.netdisA.pim.contact.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class GetTimeMachineResultReceiver extends WeakRefResultReceiver<TimeMachineActivity> {
    public GetTimeMachineResultReceiver(TimeMachineActivity target) {
        super(target, new Handler());
    }

    @Override
    protected void onResult(@NonNull TimeMachineActivity target, int resultCode,
                            Bundle resultData) {
        if (1 == resultCode) {
            PersonalConfigStore.getInstance().putLong(
                    "pim_contact_last_get_time_machine_time",
                    System.currentTimeMillis());
            PersonalConfigStore.getInstance().apply();
            target.initLoader(0);
        } else {
            target.mEmptyView.setEmptyImage(2130837974);
            target.mEmptyView.setEmptyText(R.string.time_machine_load_failed);
            target.mEmptyView.setRefreshVisibility(View.VISIBLE);
            target.mEmptyView.setRefreshButtonText(R.string.time_machine_reload);
            target.mEmptyView.setRefreshListener(new RetryLoadClickListener(this, target));
        }
    }
}
