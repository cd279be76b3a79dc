/*
 * After a safe box info refresh, marks the setting enabled when a password is set; otherwise the
 * status text is left as it was.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.safebox.RefreshSafeBoxInfoListener;

class SafeBoxStatusListener implements RefreshSafeBoxInfoListener {

    private final AccountSecurityFragment fragment;

    SafeBoxStatusListener(final AccountSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshSuccess() {
        if (fragment.mSafeBoxPresenter.isPasswordSet()) {
            fragment.mSafeBoxSetting.showStatusText(R.string.sf_enabled);
        }
    }
}
