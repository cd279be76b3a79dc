/*
 * Logs the "mutilple_choice_open" statistic on each click, then asks the owning fragment to open
 * the selected item through openSelectedItem.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class OpenSelectedClickListener implements View.OnClickListener {
    final MyNetdiskFragment fragment;

    OpenSelectedClickListener(MyNetdiskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance()
                .addStat("mutilple_choice_open");
        fragment.openSelectedItem();
    }
}
