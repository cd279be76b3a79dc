/*
 * After safe-box info refreshes, sends the user either to the unlock screen or, when no password
 * exists yet, to the presenter's set-password guide.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.Intent;

import com.baidu.netdisA.ui.safebox.RefreshSafeBoxInfoListener;
import com.baidu.netdisA.ui.safebox.UnlockSafeBoxActivity;

class NetdiskFileSafeBoxUnlockListener implements RefreshSafeBoxInfoListener {
    NetdiskFileSafeBoxUnlockListener(NetdiskFileFragment fragment) {
        this.fragment = fragment;
    }

    final NetdiskFileFragment fragment;

    @Override
    public void onRefreshSuccess() {
        // Exactly one of the two paths runs on every successful refresh: unlock when a password is
        // set, the setup guide otherwise, both using the fragment's activity.
        if (fragment.mSafeBoxPresenter.isPasswordSet()) {
            Intent unlockIntent = new Intent(fragment.getActivity(), UnlockSafeBoxActivity.class);
            fragment.startActivity(unlockIntent);
        } else {
            fragment.mSafeBoxPresenter.showSetPasswordGuide(fragment.getActivity());
        }
    }
}
