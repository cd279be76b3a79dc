/*
 * Runs after safe-box info has refreshed and opens the safe-box screen from the fragment, but only
 * when the presenter reports that a password is set.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.Intent;

import com.baidu.netdisA.ui.safebox.MySafeBoxActivity;
import com.baidu.netdisA.ui.safebox.RefreshSafeBoxInfoListener;

class NetdiskFileSafeBoxOpenListener implements RefreshSafeBoxInfoListener {
    NetdiskFileSafeBoxOpenListener(NetdiskFileFragment fragment) {
        this.fragment = fragment;
    }

    final NetdiskFileFragment fragment;

    @Override
    public void onRefreshSuccess() {
        // With no password set the callback does nothing; no guide or set-password screen is shown
        // from here.
        if (fragment.mSafeBoxPresenter.isPasswordSet()) {
            Intent mySafeBoxIntent = new Intent(fragment.getActivity(), MySafeBoxActivity.class);
            fragment.startActivity(mySafeBoxIntent);
        }
    }
}
