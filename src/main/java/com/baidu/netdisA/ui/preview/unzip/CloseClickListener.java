/*
 * Click handler that finishes the unzip dialog activity, whichever view it is attached to.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final UnzipShowDialogActivity activity;

    CloseClickListener(UnzipShowDialogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
