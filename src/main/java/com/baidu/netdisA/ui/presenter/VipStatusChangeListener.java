/*
 * Forwards each VIP level change to the view's updateStatus. Sync errors are ignored, whether they
 * come from cache or not.
 */
package com.baidu.netdisA.ui.presenter;

import com.baidu.netdisA.account.OnVipStatusChangeListener;
import com.baidu.netdisA.ui.view.IShowVipView;

public class VipStatusChangeListener implements OnVipStatusChangeListener {
    private final IShowVipView view;

    public VipStatusChangeListener(IShowVipView view) {
        this.view = view;
    }

    @Override
    public void onChange(int level) {
        this.view.updateStatus(level);
    }

    @Override
    public void onSyncError(boolean fromCache, int errno) {
    }
}
