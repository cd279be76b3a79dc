/*
 * Deferred task that loads the fragment's file list when run. It does so only if the fragment is
 * still reachable through its weak reference and its activity exists and is not being destroyed;
 * otherwise it does nothing.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.BaseActivity;

import java.lang.ref.WeakReference;

class LoadFilesRunnable implements Runnable {
    private final WeakReference<BaseNetdiskFragment> fragmentRef;

    LoadFilesRunnable(final BaseNetdiskFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void run() {
        BaseNetdiskFragment netdiskFragment = fragmentRef.get();
        if (netdiskFragment != null) {
            BaseActivity curActivity = (BaseActivity) netdiskFragment.getActivity();
            if (curActivity != null && !curActivity.isDestroying()) {
                netdiskFragment.getMyNetdiskFiles();
            }
        }
    }
}
