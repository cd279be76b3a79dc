/*
 * Start button handler that calls ScanBtFileActivity.startScan, which hides the button and begins
 * a new scan.
 */
package com.baidu.netdisA.ui.localfile.bt;

import android.view.View;

class StartScanClickListener implements View.OnClickListener {

    final ScanBtFileActivity activity;

    StartScanClickListener(ScanBtFileActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.startScan();
    }
}
