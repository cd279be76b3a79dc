/*
 * Broadcast receiver that asks the activity's current fragment to reload its loaders.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FragmentReloadReceiver extends BroadcastReceiver {
    final MyNetdiskActivity activity;

    FragmentReloadReceiver(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MyNetdiskFragment fragment = activity
                .getFragment();
        // The fragment must exist, be added, not be detached and not be destroying; otherwise the
        // broadcast is ignored and nothing reloads.
        if (fragment != null && fragment.isAdded() && !fragment.isDetached()
                && !fragment.isDestroying()) {
            fragment.reloadLoaders();
        }
    }
}
