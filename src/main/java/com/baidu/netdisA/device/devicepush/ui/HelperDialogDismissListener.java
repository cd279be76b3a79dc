/*
 * Dismisses the selector activity's helper dialog on click. mHelperDialog must be non-null by
 * then, or the call throws NullPointerException.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.view.View;

class HelperDialogDismissListener implements View.OnClickListener {
    
    final OnlineDeviceSelectorActivity activity;
    
    HelperDialogDismissListener(OnlineDeviceSelectorActivity activ) {
        activity = activ;
    }
    @Override
    public void onClick(View v) {
        activity.mHelperDialog.dismiss();
    }

}
