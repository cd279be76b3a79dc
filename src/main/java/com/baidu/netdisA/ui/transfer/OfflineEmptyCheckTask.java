/*
 * Runnable that shows an error on the offline list when it has no entries or there is no network.
 * It does nothing once the fragment has no context.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;

class OfflineEmptyCheckTask implements Runnable {

    final OfflineListFragment fragment;

    OfflineEmptyCheckTask(OfflineListFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        if (fragment.getContext() == null) {
            return;
        }
        // An empty list wins, so its message is shown even when the device is also offline.
        if (fragment.mAdapter.getCount() == 0) {
            fragment.showError(fragment.getContext().getString(R.string.empty));
        } else if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {

            fragment.showError(fragment.getContext().getString(R.string.no_network));
        }
    }

}
