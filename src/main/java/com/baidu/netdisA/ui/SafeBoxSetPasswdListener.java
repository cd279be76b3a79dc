package com.baidu.netdisA.ui;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.safebox.RefreshSafeBoxInfoListener;
import com.baidu.netdisA.ui.safebox.SetPasswdSafeBoxActivity;

class SafeBoxSetPasswdListener implements RefreshSafeBoxInfoListener {

    private final AccountSecurityFragment fragment;

    SafeBoxSetPasswdListener(final AccountSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshSuccess() {
        // When the box is already enabled, only the status text is updated.
        if (fragment.mSafeBoxPresenter.isPasswordSet()) {
            fragment.mSafeBoxSetting.showStatusText(R.string.sf_enabled);
        } else {
            // Otherwise the password screen starts with its set-password request code, only with a
            // bound phone or email.
            // If not, nothing happens.
            if (fragment.mSafeBoxPresenter.hasSecurityInfo()) {
                SetPasswdSafeBoxActivity.startSetPasswdSafeBoxActivity(fragment.getActivity(),
                        SetPasswdSafeBoxActivity.START_SET_PASSWORD_ACTIVITY_REQUEST_CODE);
            }
        }
    }
}
