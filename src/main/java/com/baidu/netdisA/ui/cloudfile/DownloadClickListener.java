/*
 * Logs the "multiple_choice_download" statistic on each click of the multi-select download button,
 * then passes the action to the owning fragment's onButtonDownloadClick.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class DownloadClickListener implements View.OnClickListener {
    final MyNetdiskFragment fragment;

    DownloadClickListener(MyNetdiskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance()
                .addStat("multiple_choice_download");
        fragment.onButtonDownloadClick();
    }
}
