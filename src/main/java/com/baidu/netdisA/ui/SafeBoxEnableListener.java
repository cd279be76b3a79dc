/*
 * After safe box info is refreshed, a set password shows the enabled status and opens
 * SettingChildActivity with fragment_tag 6; without one, the presenter's set-password guide starts
 * instead.
 */
package com.baidu.netdisA.ui;

import android.content.Intent;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.safebox.RefreshSafeBoxInfoListener;

class SafeBoxEnableListener implements RefreshSafeBoxInfoListener {

    private final AccountSecurityFragment fragment;

    SafeBoxEnableListener(final AccountSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshSuccess() {
        if (fragment.mSafeBoxPresenter.isPasswordSet()) {
            fragment.mSafeBoxSetting.showStatusText(R.string.sf_enabled);
            Intent intent = new Intent(fragment.getActivity(), SettingChildActivity.class);
            intent.putExtra("fragment_tag", 6);
            fragment.startActivity(intent);
        } else {
            // When it is not enabled, the presenter offers to set it up (bind phone or set password).
            fragment.mSafeBoxPresenter.showSetPasswordGuide(fragment.getActivity());
        }
    }
}
