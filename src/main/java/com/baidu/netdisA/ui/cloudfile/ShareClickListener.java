/*
 * Logs the "multiple_choice_share" statistic on each click of the multi-select share button, then
 * passes the action to the fragment's onButtonShareClick.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class ShareClickListener implements View.OnClickListener {
    final MyNetdiskFragment fragment;

    ShareClickListener(MyNetdiskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance()
                .addStat("multiple_choice_share");
        fragment.onButtonShareClick();
    }
}
