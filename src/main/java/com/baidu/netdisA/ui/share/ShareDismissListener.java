/*
 * Dismiss listener that holds a share controller; its onDismiss body is empty, so a dismiss
 * triggers no action here.
 */
package com.baidu.netdisA.ui.share;

import android.content.DialogInterface;

class ShareDismissListener implements DialogInterface.OnDismissListener {

    final BaseShareController mController;

    ShareDismissListener(BaseShareController controller) {
        mController = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
