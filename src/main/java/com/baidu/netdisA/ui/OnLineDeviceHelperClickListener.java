/*
 * Closes the activity's helper dialog on tap; mHelperDialog is read at click time.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class OnLineDeviceHelperClickListener implements View.OnClickListener {
    private final OnLineDeviceActivity activity;

    OnLineDeviceHelperClickListener(OnLineDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mHelperDialog.dismiss();
    }
}
