/*
 * Opens the fragment's action menu for the clicked view after counting a "list_multiple_click"
 * statistics event; for a SearchFragment, showAction also hides the soft keyboard first.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class MultipleClickListener implements View.OnClickListener {
    final BaseNetdiskFragment fragment;

    MultipleClickListener(BaseNetdiskFragment baseNetdiskFragment) {
        fragment = baseNetdiskFragment;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("list_multiple_click");
        fragment.showAction(v);
    }
}
