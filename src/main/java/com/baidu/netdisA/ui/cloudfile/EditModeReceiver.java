/*
 * Leaves edit mode on any broadcast it receives, but only while the fragment is not in view mode;
 * in view mode each broadcast is ignored.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EditModeReceiver extends BroadcastReceiver {
    final BaseNetdiskFragment fragment;

    EditModeReceiver(BaseNetdiskFragment baseNetdiskFragment) {
        fragment = baseNetdiskFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!fragment.isViewMode) {
            fragment.cancelEditMode();
        }
    }
}
