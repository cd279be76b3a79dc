package com.baidu.netdisA.ui.cloudfile;

import android.content.Intent;

import com.baidu.netdisA.ui.safebox.RefreshSafeBoxInfoListener;
import com.baidu.netdisA.ui.safebox.SetPasswdSafeBoxActivity;
import com.baidu.netdisA.ui.safebox.UnlockSafeBoxActivity;

/**
 * After a refresh, opens the unlock screen if a password exists; otherwise opens the set-password
 * screen, but only when a phone or email is bound (hasSecurityInfo).
 */
class NetdiskFileSafeBoxSetPasswdListener implements RefreshSafeBoxInfoListener {
    NetdiskFileSafeBoxSetPasswdListener(NetdiskFileFragment fragment) {
        this.fragment = fragment;
    }

    final NetdiskFileFragment fragment;

    @Override
    public void onRefreshSuccess() {
        if (fragment.mSafeBoxPresenter.isPasswordSet()) {
            Intent unlockIntent = new Intent(fragment.getActivity(), UnlockSafeBoxActivity.class);
            fragment.startActivity(unlockIntent);
        } else if (fragment.mSafeBoxPresenter.hasSecurityInfo()) {
            SetPasswdSafeBoxActivity.startSetPasswdSafeBoxActivity(fragment.getActivity(), SetPasswdSafeBoxActivity.START_SET_PASSWORD_ACTIVITY_REQUEST_CODE);
        }
    }
}
