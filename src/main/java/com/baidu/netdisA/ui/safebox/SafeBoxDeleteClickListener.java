/*
 * Click handler for the safe box delete button that calls the fragment's delete handler, then logs
 * a delete statistics event.
 */
package com.baidu.netdisA.ui.safebox;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class SafeBoxDeleteClickListener implements View.OnClickListener {
    final MySafeBoxFragment fragment;

    SafeBoxDeleteClickListener(MySafeBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onButtonDeleteClick();
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("safe_box_delete_file");
    }
}
