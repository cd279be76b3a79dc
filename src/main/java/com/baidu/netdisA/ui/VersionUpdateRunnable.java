/*
 * When run, clears the version-clicked flag and registers an activity as the result callback on a
 * version update presenter, provided that activity is still referenced and not being destroyed.
 */
package com.baidu.netdisA.ui;

import java.lang.ref.WeakReference;

class VersionUpdateRunnable implements Runnable {

    private final WeakReference<SettingsActivity> activityRef;
    private final WeakReference<SettingsActivity> presenterActivityRef;

    /**
     * The first argument supplies the presenter and the second supplies the activity that is
     * checked and registered; both are held weakly.
     */
    public VersionUpdateRunnable(final SettingsActivity activity,
            final SettingsActivity activityRef) {
        this.presenterActivityRef = new WeakReference<>(activity);
        this.activityRef = new WeakReference<>(activityRef);
    }

    @Override
    public void run() {
        SettingsActivity activity = activityRef.get();
        if (activity != null && !activity.isDestroying()) {
            activity.mIsVersionClicked = false;
            SettingsActivity presenterActivity = presenterActivityRef.get();
            if (presenterActivity != null) {
                presenterActivity.mVersionUpdatePresenter.registerResultCallback(activity, activity);
            }
        }
    }
}
