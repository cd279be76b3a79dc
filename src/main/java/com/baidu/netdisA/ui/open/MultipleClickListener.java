/*
 * Logs a list_multiple_click event and then has the fragment show its action for the clicked view.
 */
package com.baidu.netdisA.ui.open;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class MultipleClickListener implements View.OnClickListener {

    final NetdiskOpenFragment fragment;

    MultipleClickListener(NetdiskOpenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("list_multiple_click");
        fragment.showAction(v);
    }
}
